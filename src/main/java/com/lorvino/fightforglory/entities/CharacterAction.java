/*
 * Lists every action a fighter can take or suffer, each with an animation name, a fatality factor
 * and a score earned.
 */
package com.lorvino.fightforglory.entities;

public enum CharacterAction {
	/**
	 * Each giving action scores 100 times its fatality, from stomach punch (0.45, 45) to round
	 * kick (1.0, 100); receiving actions carry zero for both.
	 */
	GIVE_ROUND_KICK_ACTION("roundkick",1.0f, 100), 
	GIVE_FACE_KICK_ACTION("facekick", 0.7f, 70),
	GIVE_STOMACH_KICK_ACTION("stomachkick", 0.5f, 50),
	GIVE_JUMP_PUNCH_ACTION("jumppunch", 0.85f, 85), 
	GIVE_FACE_PUNCH_ACTION("facepunch", 0.65f, 65),
	GIVE_STOMACH_PUNCH_ACTION("stomachpunch", 0.45f, 45),
	RECEIVE_ROUND_KICK_ACTION("receiveroundkick", 0.0f, 0),
	/**
	 * Several constants share one animation, such as receiveface here and pose for the stance and
	 * waiting states, so an animation name cannot be mapped back to a single action.
	 */
	RECEIVE_FACE_KICK_ACTION("receiveface", 0.0f, 0),
	RECEIVE_STOMACH_KICK_ACTION("receivestomach", 0.0f, 0),
	RECEIVE_JUMP_PUNCH_ACTION("receivejumppunch", 0.0f, 0),
	RECEIVE_FACE_PUNCH_ACTION("receiveface", 0.0f, 0),
	RECEIVE_STOMACH_PUNCH_ACTION("receivestomach", 0.0f, 0),
	/**
	 * Defending earns score but deals no fatality.
	 */
	DEFEND_ROUND_JUMP_ACTION("saveroundkick",0.0f, 35), 
	DEFEND_FACE_ACTION("saveface",0.0f, 25),
	DEFEND_STOMACH_ACTION("savestomach",0.0f, 15),
	WALK_ACTION("walk", 0.0f, 0),
	SPECIAL_POWER_ACTION("specialpower", 0.0f, 500),
	STANCE_ACTION("pose", 0.0f, 0),
	DIE_ACTION("die", 0.0f, 0),
	WAIT_FOR_DIE_ACTION("pose", 0.0f, 0),
	WAIT_FOR_SPECIAL_POWER_ACTION("pose", 0.0f, 0),
	INVALID_ACTION("Invalid", 0.0f, 0);
	
	private String animation;
	private float fatality;
	private float scoreEarned;

	CharacterAction(String animation, float fatality, float score){
		this.animation = animation;
		this.fatality = fatality;
		this.scoreEarned = score;
	}

	public float getFatality() {
		return fatality;
	}
	
	public float getScoreEarned() {
		return scoreEarned;
	}

	public String getAnimation() {
		return animation;
	}

	
}
