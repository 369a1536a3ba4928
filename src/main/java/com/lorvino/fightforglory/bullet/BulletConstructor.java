/*
 * Builds Bullet physics entities that all share one collision shape and, for bodies with mass, one
 * rigid-body construction info. The constructors choose a shape and a mass. The shape is a box
 * from the model's bounding box, a box of explicit sizes, or a shape passed in. A negative mass,
 * the default -1, builds no construction info, so construct makes plain collision objects. This
 * constructor owns the shape and the info and frees them in dispose.
 */
package com.lorvino.fightforglory.bullet;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody.btRigidBodyConstructionInfo;

public class BulletConstructor extends BaseWorld.Constructor<BulletEntity> {
	/**
	 * Scratch vector for box half-extents and inertia; being static, it is shared by all
	 * instances.
	 */
	private static final Vector3 tmp = new Vector3();
	public btRigidBodyConstructionInfo bodyInfo = null;
	public btCollisionShape shape = null;

	public BulletConstructor(Model model, float mass) {
		BoundingBox bounds = new BoundingBox();
		model.calculateBoundingBox(bounds);
		// Box sizes come from the model's bounding box; a model spanning 2 by 4 by 6 units gives a
		// box of that size.
		Vector3 dim = bounds.getDimensions(new Vector3());
		create(model, mass, dim.x, dim.y, dim.z);
	}

	public BulletConstructor(Model model, float mass, float width,
			float height, float depth) {
		create(model, mass, width, height, depth);
	}

	public BulletConstructor(Model model, float mass, btCollisionShape shape) {
		create(model, mass, shape);
	}

	public BulletConstructor(Model model, btCollisionShape shape) {
		this(model, -1, shape);
	}

	public BulletConstructor(Model model, float width, float height, float depth) {
		this(model, -1, width, height, depth);
	}

	public BulletConstructor(Model model) {
		this(model, -1);
	}

	private void create(Model model, float mass, float width, float height,
			float depth) {
		// btBoxShape takes half-extents, so width 2, height 4 and depth 6 become 1, 2 and 3.
		create(model, mass,
				new btBoxShape(tmp.set(width * .5f, height * .5f,
						depth * .5f)));
	}

	private void create(Model model, float mass, btCollisionShape shape) {
		this.model = model;
		this.shape = shape;
		// A negative mass or a null shape leaves bodyInfo null. Mass 0 uses zero inertia, which
		// Bullet treats as a static rigid body; a positive mass gets inertia computed from the
		// shape.
		if (shape != null && mass >= 0) {
			Vector3 inertia;
			if (mass == 0)
				inertia = Vector3.Zero;
			else {
				// tmp is a shared scratch vector. It is read by the constructor call just
				// below, so nothing may reuse it in between.
				shape.calculateLocalInertia(mass, tmp);
				inertia = tmp;
			}
			bodyInfo = new btRigidBodyConstructionInfo(mass, null, shape,
					inertia);
		}
	}

	@Override
	public void dispose() {
		if (bodyInfo != null)
			bodyInfo.dispose();
		if (shape != null)
			shape.dispose();
		// Nulling after disposal makes a second dispose do nothing; later construct calls then
		// take the rigid-body branch with a null bodyInfo.
		bodyInfo = null;
		shape = null;
	}

	@Override
	public BulletEntity construct(float x, float y, float z) {
		BulletEntity result;
		// A shape without body info gives a collision object holding this constructor's shape;
		// every entity built this way holds the same shape, which dispose frees.
		if (bodyInfo == null && shape != null) {
			btCollisionObject obj = new btCollisionObject();
			obj.setCollisionShape(shape);
			result = new BulletEntity(model, obj, x, y, z);
		} else
			result = new BulletEntity(model, bodyInfo, x, y, z);
		return result;
	}

	@Override
	public BulletEntity construct(Matrix4 transform) {
		BulletEntity result;
		// Same choice as the position-based construct, with a full transform instead of a point.
		if (bodyInfo == null && shape != null) {
			btCollisionObject obj = new btCollisionObject();
			obj.setCollisionShape(shape);
			result = new BulletEntity(model, obj, transform);
		} else
			result = new BulletEntity(model, bodyInfo, transform);
		return result;
	}

}
