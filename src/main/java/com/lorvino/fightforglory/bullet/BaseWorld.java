/*
 * Keeps a list of entities and a registry of tag-keyed constructors that build them, and renders
 * each entity's model instance through a ModelBatch. A Constructor is registered with
 * addConstructor. The tag-based add methods then look it up, build an entity at a position or
 * transform and append it to entities. The distinct models seen during registration are tracked in
 * models. dispose frees every entity, then every constructor, and empties all three collections.
 */
package com.lorvino.fightforglory.bullet;

import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

public class BaseWorld<T extends BaseEntity> implements Disposable {
	private final ObjectMap<String, Constructor<T>> constructors = new ObjectMap<String, Constructor<T>>();
	public final Array<T> entities = new Array<T>();

	private final Array<Model> models = new Array<Model>();

	public static abstract class Constructor<T extends BaseEntity> implements Disposable {
		public Model model = null;

		public abstract T construct(float x, float y, float z);
		
		public abstract T construct(Matrix4 transform);
	}

	public void addConstructor(String tag, Constructor<T> cons) {
		// One constructor per tag; registering the same tag again replaces the earlier one.
		constructors.put(tag, cons);
		// Identity comparison keeps each Model object once, even when several tags share it; a
		// null model is not tracked.
		if (cons.model != null && !models.contains(cons.model, true))
			models.add(cons.model);
	}

	public Constructor<T> getConstructor(String tag) {
		return constructors.get(tag);
	}

	public void add(T entity) {
		entities.add(entity);
	}

	public void add(T entity, short group, short mask) {
		entities.add(entity);
	}

	public T add(String tag, float x, float y, float z) {
		// The tag must be registered: an unknown tag gives null from get, and calling construct on
		// it throws NullPointerException.
		T result = constructors.get(tag).construct(x, y, z);
		add(result);
		return result;
	}

	public T add(String tag, float x, float y, float z, short group, short mask) {
		T result = constructors.get(tag).construct(x, y, z);
		add(result, group, mask);
		return result;
	}
	
	public T add(String tag, Matrix4 transform) {
		T result = constructors.get(tag).construct(transform);
		add(result);
		return result;
	}

	public T add(String tag, Matrix4 transform, short group, short mask) {
		T result = constructors.get(tag).construct(transform);
		add(result, group, mask);
		return result;
	}

	public void render(ModelBatch modelBatch, Environment lights,
			float delta) {
		render(modelBatch, lights, entities, delta);
	}

	public void render(ModelBatch modelBatch, Environment lights,
			Iterable<T> visible, float delta) {
		// Only the given instances are drawn, so a caller can pass a culled subset instead of all
		// entities.
		for (T instance : visible)
			modelBatch.render(instance.modelInstance, lights);
	}

	public void render(ModelBatch modelBatch, Environment lights, T instance) {
		modelBatch.render(instance.modelInstance, lights);
	}

	public void update() {
	}

	@Override
	public void dispose() {
		// Entities are disposed first, then constructors, whose dispose can free shapes the
		// entities share.
		for (int i = 0; i < entities.size; i++) {
			entities.get(i).dispose();
		}
		entities.clear();

		for (Constructor<T> ctr : constructors.values())
			ctr.dispose();
		constructors.clear();
		models.clear();
	}
}
