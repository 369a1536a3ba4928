/*
 * Lists the four selectable arenas, each with a name, a description, a profile image, model and
 * texture paths, and up to two fire positions. All values are fixed when the enum loads and are
 * returned through getters.
 */
package com.lorvino.fightforglory.entities;

import com.badlogic.gdx.math.Vector3;

public enum CombatArenaModel {
	/**
	 * The two fire positions here mirror each other across x at -52 and 52, with the same height
	 * and depth.
	 */
	COMBAT_ZONE("Combat Zone", "This is description for Combat Zone", "images/combatzoneprofile.png", "data/combatzone.g3db", "images/combatzone.png", new Vector3(-52.0f, 33.3f, -52.0f), new Vector3(52.0f, 33.3f, -52.0f)),
	/**
	 * Only one fire position is given here, and Evils Abode has none. Callers of either
	 * fire-position getter must handle null.
	 */
	DEATH_ARENA("Death Arena", "This is description for Death Arena", "images/deatharenaprofile.png", "data/deatharena.g3db", "images/deatharena.png", new Vector3(0.0f, 48.5f, -74.0f), null),
	EVILS_ABODE("Evils Abode", "This is description for Evils Abode", "images/evilsabodeprofile.png", "data/evilsabode.g3db", "images/evilsabode.png", null, null),
	HOLY_GROUND("Holy Ground", "This is description for Holy Ground", "images/holygroundprofile.png", "data/holyground.g3db", "images/holyground.png", new Vector3(-78.0f, 13.5f, -82.0f), new Vector3(78.0f, 13.5f, -82.0f));

	private final String name;
	private final String description;
	private final String profileFile;
	private final String modelFile;
	private final String textureFile;
	/**
	 * Vector3 is mutable and each constant holds a single instance. A caller that changes the
	 * returned vector changes it for every later use of that arena.
	 */
	private final Vector3 firePosition1;
	private final Vector3 firePosition2;
	CombatArenaModel(String name, String description, String profileFile, String model, String texture, Vector3 position1, Vector3 position2){
		this.name = name;
		this.description = description;
		this.profileFile = profileFile;
		this.modelFile = model;
		this.textureFile = texture;
		this.firePosition1 = position1;
		this.firePosition2 = position2;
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
	public String getModelFile() {
		return modelFile;
	}
	public String getTextureFile() {
		return textureFile;
	}

	public Vector3 getFirePosition1() {
		return firePosition1;
	}
	public Vector3 getFirePosition2() {
		return firePosition2;
	}
}
