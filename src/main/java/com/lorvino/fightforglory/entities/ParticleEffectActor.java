package com.lorvino.fightforglory.entities;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Shows a 2D particle effect on the stage, pinned to a point of the 3D scene: each frame the
 * point is projected through the listener's camera to screen pixels, the stage's units.
 */
public class ParticleEffectActor extends Actor {

	/** Supplies the camera that renders the 3D scene. */
	public interface ParticleEffectActorListener {
		PerspectiveCamera getCamera();
	}

	private final ParticleEffect effect;
	private final Vector3 worldPosition = new Vector3();
	private final Vector3 screenPosition = new Vector3();
	private final ParticleEffectActorListener listener;

	/** The effect stays the caller's to dispose; it is started here. */
	public ParticleEffectActor(ParticleEffect effect, Vector3 worldPosition, ParticleEffectActorListener listener) {
		this.effect = effect;
		this.worldPosition.set(worldPosition);
		this.listener = listener;
		effect.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		listener.getCamera().project(screenPosition.set(worldPosition));
		// Depth beyond 1 means the point is behind the camera or past its far plane.
		setVisible(screenPosition.z <= 1f);
		setPosition(screenPosition.x, screenPosition.y);
		effect.setPosition(getX(), getY());
		effect.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}
}
