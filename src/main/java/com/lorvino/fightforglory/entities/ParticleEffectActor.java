/*
 * Holds only a callback interface through which the 3D scene's perspective camera is requested.
 */
package com.lorvino.fightforglory.entities;

import com.badlogic.gdx.graphics.PerspectiveCamera;

public class ParticleEffectActor {

	/** Supplies the camera that renders the 3D scene. */
	public interface ParticleEffectActorListener {
		PerspectiveCamera getCamera();
	}
}
