/*
 * Stores the player's sound, music, vibration, volume and difficulty settings in the libGDX
 * preferences store named fightforglory. Each getter supplies a default for a key never written,
 * and each setter saves its change immediately.
 */
package com.lorvino.fightforglory.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorvino.fightforglory.utils.Constants;

public class PreferencesManager {
	private static final String PREF_SOUND_ENABLED = "sound.enabled";
	private static final String PREF_VIBRATE_ENABLED = "vibrate.enabled";
	private static final String PREF_MUSIC_ENABLED = "music.enabled";
	private static final String PREF_VOLUME = "volume";
	private static final String PREF_DIFFICULTY = "difficulty";
	private static final String PREFS_NAME = "fightforglory";

	/**
	 * Loaded when the manager is constructed, so Gdx.app must already be initialised; every getter
	 * and setter reads this field directly.
	 */
	private Preferences preferences = Gdx.app.getPreferences(PREFS_NAME);

	protected Preferences getPreferences() {
		if (preferences == null) {
			preferences = Gdx.app.getPreferences(PREFS_NAME);
		}
		return preferences;
	}

	public boolean isSoundEnabled() {
		// Sound, vibration and music default to on when the key has never been written.
		return this.preferences.getBoolean(PREF_SOUND_ENABLED, true);
	}

	public boolean isVibrateEnabled() {
		return this.preferences.getBoolean(PREF_VIBRATE_ENABLED, true);
	}
	
	public void setSoundEnabled(boolean soundEffectsEnabled) {
		this.preferences.putBoolean(PREF_SOUND_ENABLED, soundEffectsEnabled);
		// flush writes the change to the backing store right away, so a setting survives even if
		// the app stops before any later save.
		preferences.flush();
	}

	public void setVibrateEnabled(boolean vibrationFeedbackEnabled) {
		this.preferences.putBoolean(PREF_VIBRATE_ENABLED, vibrationFeedbackEnabled);
		preferences.flush();
	}
	
	public boolean isMusicEnabled() {
		return this.preferences.getBoolean(PREF_MUSIC_ENABLED, true);
	}
	
	public void setMusicEnabled(boolean musicEnabled) {
		this.preferences.putBoolean(PREF_MUSIC_ENABLED, musicEnabled);
		preferences.flush();
	}
	
	public int getDifficulty() {
		// Falls back to Constants.DIFFICULTY_EASY on first run.
		return this.preferences.getInteger(PREF_DIFFICULTY, Constants.DIFFICULTY_EASY);
	}
	
	public void setDifficulty(int difficulty) {
		this.preferences.putInteger(PREF_DIFFICULTY, difficulty);
		preferences.flush();
	}
	
	public float getVolume() {
		return this.preferences.getFloat(PREF_VOLUME, 0.5f);
	}
	
	public void setVolume(float volume) {
		this.preferences.putFloat(PREF_VOLUME, volume);
		preferences.flush();
	}

}
