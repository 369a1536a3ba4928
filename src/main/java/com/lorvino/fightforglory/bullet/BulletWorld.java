/*
 * Runs a Bullet discrete dynamics world whose bodies follow their entities. add registers each
 * entity's body by its kind, update pushes entity transforms into the bodies and then steps the
 * world, and render draws the meshes and optional debug lines. The debug drawer is created lazily
 * by setDebugMode, and debug drawing depends only on it. dispose takes the bodies out before
 * freeing the world and its parts.
 */
package com.lorvino.fightforglory.bullet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.bullet.DebugDrawer;
import com.badlogic.gdx.physics.bullet.collision.btBroadphaseInterface;
import com.badlogic.gdx.physics.bullet.collision.btCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.dynamics.btConstraintSolver;
import com.badlogic.gdx.physics.bullet.dynamics.btDiscreteDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btSequentialImpulseConstraintSolver;
import com.badlogic.gdx.physics.bullet.linearmath.btIDebugDraw;

/**
 * A Bullet dynamics world holding BulletEntity bodies. Bullet.init() must have run first.
 */
public class BulletWorld extends BaseWorld<BulletEntity> {
	/**
	 * The debug drawing both renderers turn on: wireframe, AABB, features text, contact points,
	 * text, normals, constraints and constraint limits.
	 */
	public static final int DEBUG_DRAW_MODES = btIDebugDraw.DebugDrawModes.DBG_DrawWireframe
			| btIDebugDraw.DebugDrawModes.DBG_DrawAabb
			| btIDebugDraw.DebugDrawModes.DBG_DrawFeaturesText
			| btIDebugDraw.DebugDrawModes.DBG_DrawContactPoints
			| btIDebugDraw.DebugDrawModes.DBG_DrawText
			| btIDebugDraw.DebugDrawModes.DBG_DrawNormals
			| btIDebugDraw.DebugDrawModes.DBG_DrawConstraints
			| btIDebugDraw.DebugDrawModes.DBG_DrawConstraintLimits;

	/**
	 * The dispatcher and the world are built from these four objects, so they must outlive the
	 * world; dispose frees the world first.
	 */
	private final btCollisionConfiguration collisionConfiguration = new btDefaultCollisionConfiguration();
	private final btCollisionDispatcher dispatcher = new btCollisionDispatcher(collisionConfiguration);
	private final btBroadphaseInterface broadphase = new btDbvtBroadphase();
	private final btConstraintSolver solver = new btSequentialImpulseConstraintSolver();
	public final btDiscreteDynamicsWorld collisionWorld = new btDiscreteDynamicsWorld(dispatcher, broadphase, solver, collisionConfiguration);

	/** When false only the debug drawing (if on) is shown. */
	public boolean renderMeshes = true;
	private DebugDrawer debugDrawer;

	@Override
	public void add(BulletEntity entity) {
		super.add(entity);
		// Rigid bodies go through addRigidBody so the dynamics step moves them; other collision
		// objects only take part in collision detection, and an entity without a body adds
		// nothing.
		if (entity.body instanceof btRigidBody)
			collisionWorld.addRigidBody((btRigidBody) entity.body);
		else if (entity.body != null)
			collisionWorld.addCollisionObject(entity.body);
	}

	@Override
	public void add(BulletEntity entity, short group, short mask) {
		// Same as the add above, but group and mask limit which bodies this one collides with.
		super.add(entity, group, mask);
		if (entity.body instanceof btRigidBody)
			collisionWorld.addRigidBody((btRigidBody) entity.body, group, mask);
		else if (entity.body != null)
			collisionWorld.addCollisionObject(entity.body, group, mask);
	}

	/**
	 * Moves every body to its entity's transform, then steps the world by the frame time.
	 */
	@Override
	public void update() {
		for (BulletEntity entity : entities)
			if (entity.body != null)
				entity.body.setWorldTransform(entity.transform);
		// Frame time is capped at 0.1 s and split into fixed 1/60 s substeps, at most 5; a 0.1 s
		// frame would need six substeps, so only five run.
		collisionWorld.stepSimulation(Math.min(Gdx.graphics.getDeltaTime(), 0.1f), 5, 1f / 60f);
	}

	@Override
	public void render(ModelBatch modelBatch, Environment lights, Iterable<BulletEntity> visible, float delta) {
		if (renderMeshes)
			super.render(modelBatch, lights, visible, delta);
		// A positive mode means the drawer exists, since getDebugMode reports 0 without one.
		if (getDebugMode() > 0) {
			// Draw what the batch holds first, so the lines go on top.
			modelBatch.flush();
			debugDrawer.begin(modelBatch.getCamera());
			collisionWorld.debugDrawWorld();
			debugDrawer.end();
		}
	}

	public int getDebugMode() {
		return debugDrawer == null ? 0 : debugDrawer.getDebugMode();
	}

	/**
	 * mode is a btIDebugDraw.DebugDrawModes mask (0 turns drawing off); the lines are drawn with
	 * the batch's camera, which projMatrix repeats.
	 */
	public void setDebugMode(int mode, Matrix4 projMatrix) {
		// Turning drawing off when it was never on creates nothing; otherwise the drawer is made
		// once and attached to the world, and later calls only change its mode.
		if (mode == 0 && debugDrawer == null)
			return;
		if (debugDrawer == null) {
			debugDrawer = new DebugDrawer();
			collisionWorld.setDebugDrawer(debugDrawer);
		}
		debugDrawer.setDebugMode(mode);
	}

	@Override
	public void dispose() {
		// Bodies are removed while the world still exists, before anything is freed.
		for (BulletEntity entity : entities)
			if (entity.body != null)
				collisionWorld.removeCollisionObject(entity.body);
		super.dispose();
		collisionWorld.dispose();
		solver.dispose();
		broadphase.dispose();
		dispatcher.dispose();
		collisionConfiguration.dispose();
		if (debugDrawer != null)
			debugDrawer.dispose();
		debugDrawer = null;
	}
}
