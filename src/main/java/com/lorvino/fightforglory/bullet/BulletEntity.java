/*
 * Pairs a model instance with an optional Bullet collision object, built either from a model and a
 * position or from construction info. Every constructor funnels into the instance-and-body one,
 * which aligns the body with the instance's transform once. Disposing frees only the body.
 */
package com.lorvino.fightforglory.bullet;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody.btRigidBodyConstructionInfo;

/**
 * An entity with a Bullet body. The body follows the entity's transform: BulletWorld copies the
 * transform into it on every update, so an entity is moved by changing its transform.
 */
public class BulletEntity extends BaseEntity {
	public btCollisionObject body;

	public BulletEntity(Model model, btRigidBodyConstructionInfo bodyInfo, float x, float y, float z) {
		// A null construction info gives an entity with no body, which BulletWorld then draws but
		// never adds to physics.
		this(new ModelInstance(model, x, y, z), bodyInfo == null ? null : new btRigidBody(bodyInfo));
	}

	public BulletEntity(Model model, btCollisionObject body, float x, float y, float z) {
		this(new ModelInstance(model, x, y, z), body);
	}

	public BulletEntity(Model model, btRigidBodyConstructionInfo bodyInfo, Matrix4 transform) {
		// The transform is copied, so later changes to the caller's matrix do not move the entity.
		this(new ModelInstance(model, transform.cpy()), bodyInfo == null ? null : new btRigidBody(bodyInfo));
	}

	public BulletEntity(Model model, btCollisionObject body, Matrix4 transform) {
		this(new ModelInstance(model, transform.cpy()), body);
	}

	/**
	 * Shares the given instance and body; several entities may wrap the same pair.
	 */
	public BulletEntity(ModelInstance modelInstance, btCollisionObject body) {
		this.modelInstance = modelInstance;
		this.transform = modelInstance.transform;
		this.body = body;
		if (body != null)
			body.setWorldTransform(transform);
	}

	/**
	 * Frees the body once, even when another entity sharing it was disposed first.
	 */
	@Override
	public void dispose() {
		if (body != null && !body.isDisposed())
			body.dispose();
		// Clearing the reference makes later BulletWorld updates and disposal skip this body.
		body = null;
	}
}
