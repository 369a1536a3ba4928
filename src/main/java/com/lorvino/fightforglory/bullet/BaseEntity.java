/*
 * Base for drawable entities: a model instance and the matrix that places it, with Disposable left
 * for each subclass to implement.
 */
package com.lorvino.fightforglory.bullet;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

/**
 * Something drawn in a world: a model instance and its transform (the same Matrix4 object).
 */
public abstract class BaseEntity implements Disposable {
	public ModelInstance modelInstance;
	public Matrix4 transform;
}
