/*
 * Plays one looping music track at a time, loaded from an internal file named after its enum
 * constant. play keeps the loaded track when it is the same one and only starts it if it is not
 * playing. A different track, or none loaded, goes through stop, which frees the old one first.
 * The stored volume and enabled flag apply to every track loaded later.
 */
package com.lorvino.fightforglory.services;

import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Disposable;

/**
 * Loops one music track at a time, honouring the enabled flag and the volume.
 */
public class MusicManager implements Disposable {

	public enum FightForGloryMusic {
		MENU,
		COMBAT_ZONE,
		DEATH_ARENA,
		EVILS_ABODE,
		HOLY_GROUND;

		/** e.g. music/combat_zone.wav */
		public String getFileName() {
			return "music/" + name().toLowerCase(Locale.ROOT) + ".wav";
		}
	}

	private FightForGloryMusic currentTrack;
	private Music music;
	private float volume = 1f;
	private boolean enabled = true;

	/**
	 * Starts the track looping. The track already loaded keeps playing (or resumes if paused);
	 * another track replaces it.
	 */
	public void play(FightForGloryMusic track) {
		if (!enabled) {
			return;
		}
		// Playing MENU twice keeps the same Music object. Switching to COMBAT_ZONE frees MENU and
		// loads the new file.
		if (track != currentTrack || music == null) {
			stop();
			music = Gdx.audio.newMusic(Gdx.files.internal(track.getFileName()));
			music.setLooping(true);
			music.setVolume(volume);
			currentTrack = track;
		}
		if (!music.isPlaying()) {
			music.play();
		}
	}

	public void pause() {
		if (music != null) {
			music.pause();
		}
	}

	public void resume() {
		// Only restarts what play loaded; disabling music already freed the track, so nothing
		// resumes.
		if (enabled && music != null && !music.isPlaying()) {
			music.play();
		}
	}

	/** @param volume from 0 to 1 */
	public void setVolume(float volume) {
		this.volume = volume;
		if (music != null) {
			music.setVolume(this.volume);
		}
	}

	/** Disabling stops and frees the current track. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			stop();
		}
	}

	private void stop() {
		if (music != null) {
			music.stop();
			music.dispose();
			music = null;
			currentTrack = null;
		}
	}

	@Override
	public void dispose() {
		stop();
	}
}
