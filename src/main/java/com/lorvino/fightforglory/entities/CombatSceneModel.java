/*
 * Lists the four selectable times of day. Each constant has a name, a description, a profile
 * image, a shared sky-dome model, its own texture and a lighting setup. All constants point to the
 * same data/skydome.g3db model, so a scene differs from another only in texture, ambient colour
 * and directional light colour. Both lighting objects are created once per constant when the enum
 * loads and are shared by every caller.
 */
package com.lorvino.fightforglory.entities;

import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;

public enum CombatSceneModel {
	/**
	 * The r, g, b values after the ambient attribute repeat its colour, so the ambient and
	 * directional light match. Here both are 0.85, 0.85, 0.85.
	 */
	MORNING_GLORY("Morning Glory", "This is description for Morning Glory", "images/morninggloryprofile.png", "data/skydome.g3db", "images/morningglory.png", new ColorAttribute(ColorAttribute.AmbientLight, 0.85f, 0.85f, 0.85f, 1f), 0.85f, 0.85f, 0.85f),
	THIRSTY_AFTERNOON("Thirsty Afternoon", "This is description for Thirsty Afternoon", "images/thirstyafternoonprofile.png", "data/skydome.g3db", "images/thirstyafternoon.png", new ColorAttribute(ColorAttribute.AmbientLight, 0.99f, 0.95f, 0.95f, 1f), 0.99f,  0.95f,  0.95f),
	BLOODY_EVENING("Bloody Evening", "This is description for Bloody Evening", "images/bloodyeveningprofile.png", "data/skydome.g3db", "images/bloodyevening.png", new ColorAttribute(ColorAttribute.AmbientLight, 0.92f, 0.8f, 0.8f, 1f), 0.92f, 0.8f, 0.8f),
	DEVILS_NIGHT("Devils Night", "This is description for Devils Night", "images/devilsnightprofile.png", "data/skydome.g3db", "images/devilsnight.png", new ColorAttribute(ColorAttribute.AmbientLight, 0.85f, 0.85f, 0.85f, 1f), 0.85f, 0.85f, 0.85f);

	private final String name;
	private final String description;
	private final String profileFile;
	private final String modelFile;
	private final String textureFile;
	/**
	 * Ambient light attribute with alpha fixed at 1.
	 */
	private final ColorAttribute colorAttribute;
	private final DirectionalLight light;
	
	/**
	 * The colour is passed twice, once as a ready-made attribute and once as separate r, g, b for
	 * the directional light, so the two must be kept equal by hand when a constant changes.
	 */
	CombatSceneModel(String name, String description, String profileFile, String model, String texture, ColorAttribute color, float r, float g, float b){
		this.name = name;
		this.description = description;
		this.profileFile = profileFile;
		this.modelFile = model;
		this.textureFile = texture;
		this.colorAttribute = color;
		// The direction arguments are all zero, so only the colour comes from the constant.
		this.light = new DirectionalLight().set(r, g, b, 0.0f, 0.0f, 0.0f);
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getProfileFile() {
		return profileFile;
	}
	public ColorAttribute getColorAttribute() {
		return colorAttribute;
	}
	public String getModelFile() {
		return modelFile;
	}
	public String getTextureFile() {
		return textureFile;
	}
	/**
	 * Returns the shared light instance itself, so changes to it affect every use of this
	 * constant.
	 */
	public DirectionalLight getLight() {
		return light;
	}
}
