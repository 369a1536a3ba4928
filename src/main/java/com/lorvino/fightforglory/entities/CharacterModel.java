/*
 * Describes the seven playable fighters as fixed data built once per constant. Each constant
 * bundles a display name, a special power title, three power ratings, four asset references, seven
 * attack ranges and a minimum distance from the opponent, all final and exposed only through
 * getters. Every fighter uses 13.50 for every range, so only the power ratings, assets and minimum
 * distance vary.
 */
package com.lorvino.fightforglory.entities;

public enum CharacterModel {
	/**
	 * Arguments are positional and must follow the constructor order. The three ratings are
	 * agility, offense and stamina, and here they give 0.85, 0.80 and 0.75. Then come profile
	 * image, model, texture and thumbnail, seven ranges and the minimum distance.
	 */
	HUNTER("Hunter", "The Fatal Kick", 0.85f, 0.80f, 0.75f, "images/hunterprofile.png", "data/hunter.g3db", "images/hunter.png", "hunterthumbnail", 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 2.9952f),
	PRINCE("Prince", "The Death Punch", 0.80f, 0.90f, 0.70f, "images/princeprofile.png", "data/prince.g3db", "images/prince.png", "princethumbnail", 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 3.1656f),
	BEAST("Beast", "The Horn Charge", 0.90f, 0.80f, 0.70f, "images/beastprofile.png", "data/beast.g3db", "images/beast.png", "beastthumbnail", 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 4.4688f),
	HERMIT("Hermit", "The Last Bow", 0.75f, 0.75f, 0.90f, "images/hermitprofile.png", "data/hermit.g3db", "images/hermit.png", "hermitthumbnail", 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 3.1960f),
	SATAN("Satan", "The Last Scream", 0.70f, 0.90f, 0.80f, "images/satanprofile.png", "data/satan.g3db", "images/satan.png", "satanthumbnail", 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 2.9960f),
	VENOM("Venom", "The Tail Attack", 0.90f, 0.80f, 0.70f, "images/venomprofile.png", "data/venom.g3db", "images/venom.png", "venomthumbnail", 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 2.6784f),
	VICTOR("Victor", "The Snake Bite", 0.80f, 0.70f, 0.90f, "images/victorprofile.png", "data/victor.g3db", "images/victor.png", "victorthumbnail", 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 13.50f, 3.1088f);
	
	/**
	 * Display name shown for the fighter, such as Hunter.
	 */
	private final String name;
	private final String specialPower;
	/**
	 * The three ratings lie between 0.70 and 0.90 across all constants.
	 */
	private final float agilityPower;
	private final float offensivePower;
	private final float staminaPower;
	private final String profileFile;
	private final String modelFile;
	private final String textureFile;
	/**
	 * Unlike the other asset fields this holds a bare key with no folder or extension, for example
	 * hunterthumbnail.
	 */
	private final String thumbnailFile;
	/**
	 * Ranges are kept per attack so one move can later reach farther than another without changing
	 * callers.
	 */
	private final float rangeForRoundKick;
	private final float rangeForFaceKick;
	private final float rangeForStomachKick;
	private final float rangeForJumpPunch;
	private final float rangeForFacePunch;
	private final float rangeForStomachPunch;
	private final float rangeForSpecialPower;
	/**
	 * The only distance value that differs between fighters, from 2.6784 for Venom to 4.4688 for
	 * Beast.
	 */
	private final float minDistanceFromOpponent;
	
	/**
	 * Seven consecutive float range parameters come in the order round kick, face kick, stomach
	 * kick, jump punch, face punch, stomach punch and special power, followed by the minimum
	 * distance. Swapping two of them still compiles, so the order must match the constants
	 * exactly.
	 */
	CharacterModel(String name,String specialPower, float agilityPower, float offensivePower, float staminaPower, String profileFile, String modelFile
			, String texture, String thumbnail, float rangeForRoundKick, float rangeForFaceKick, float rangeForStomachKick, float rangeForJumpPunch, float rangeForFacePunch, 
			float rangeForStomachPunch, float rangeForSpecialPower, float minDistance){
		this.name = name;
		this.specialPower = specialPower;
		this.agilityPower = agilityPower;
		this.offensivePower = offensivePower;
		this.staminaPower = staminaPower;
		this.profileFile = profileFile;
		this.modelFile = modelFile;
		this.textureFile = texture;
		this.thumbnailFile = thumbnail;
		this.rangeForRoundKick = rangeForRoundKick;
		this.rangeForFaceKick = rangeForFaceKick;
		this.rangeForStomachKick = rangeForStomachKick;
		this.rangeForJumpPunch = rangeForJumpPunch;
		this.rangeForFacePunch = rangeForFacePunch;
		this.rangeForStomachPunch = rangeForStomachPunch;
		this.rangeForSpecialPower = rangeForSpecialPower;
		this.minDistanceFromOpponent = minDistance;
	}
	
	public String getName() {
		return name;
	}
	
	public String getSpecialPower() {
		return specialPower;
	}
	
	public float getAgilityPower() {
		return agilityPower;
	}
	public float getOffensivePower() {
		return offensivePower;
	}
	public float getStaminaPower() {
		return staminaPower;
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

	public float getRangeForRoundKick() {
		return rangeForRoundKick;
	}

	public float getRangeForFaceKick() {
		return rangeForFaceKick;
	}

	public float getRangeForStomachKick() {
		return rangeForStomachKick;
	}

	public float getRangeForJumpPunch() {
		return rangeForJumpPunch;
	}

	public float getRangeForFacePunch() {
		return rangeForFacePunch;
	}

	public float getRangeForStomachPunch() {
		return rangeForStomachPunch;
	}

	public float getMinDistanceFromOpponent() {
		return minDistanceFromOpponent;
	}

	public float getRangeForSpecialPower() {
		return rangeForSpecialPower;
	}
	/**
	 * Returns the bare thumbnail key described on the field, not a path.
	 */
	public String getThumbnailFile() {
		return thumbnailFile;
	}
}
