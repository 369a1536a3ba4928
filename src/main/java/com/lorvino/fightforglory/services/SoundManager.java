/*
 * Plays sound effects at the stored volume, loading each one from an internal file on first use
 * and caching it by enum in an LRU cache. The manager registers itself as the cache's removal
 * listener, so any sound evicted to make room is disposed. dispose frees whatever the cache still
 * holds. The enabled flag only blocks new plays and frees nothing.
 */
package com.lorvino.fightforglory.services;

import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;
import com.lorvino.fightforglory.utils.LRUCache;

/**
 * Plays sound effects, keeping the most recently used ones loaded in an LRU cache.
 */
public class SoundManager implements LRUCache.CacheEntryRemovedListener<SoundManager.FightForGlorySound, Sound>, Disposable {

	public enum FightForGlorySound {
		CLICK,
		OFFENSE_MISS,
		FACE_PUNCH,
		STOMACH_PUNCH,
		DOUBLE_PUNCH,
		FACE_KICK,
		STOMACH_KICK,
		ROUND_KICK,
		SPECIAL_POWER;

		/** e.g. sounds/face_punch.wav */
		public String getFileName() {
			return "sounds/" + name().toLowerCase(Locale.ROOT) + ".wav";
		}
	}

	/** Room for every sound, so a fight never reloads one; eviction only guards memory. */
	private static final int CACHE_SIZE = 10;

	private LRUCache<FightForGlorySound, Sound> soundCache;
	private float volume = 1f;
	private boolean enabled = true;

	public SoundManager() {
		soundCache = new LRUCache<FightForGlorySound, Sound>(CACHE_SIZE);
		soundCache.setEntryRemovedListener(this);
	}

	public void play(FightForGlorySound sound) {
		if (enabled) {
			loadSoundInCache(sound).play(volume);
		}
	}

	/** Loads the sound unless it is cached already, so the first play does not wait for the file. */
	public Sound loadSoundInCache(FightForGlorySound sound) {
		Sound loaded = soundCache.get(sound);
		// A miss loads the file synchronously. add may then evict an entry, which
		// notifyEntryRemoved disposes.
		if (loaded == null) {
			loaded = Gdx.audio.newSound(Gdx.files.internal(sound.getFileName()));
			soundCache.add(sound, loaded);
		}
		return loaded;
	}

	/** Frees a sound the cache evicts. */
	@Override
	public void notifyEntryRemoved(FightForGlorySound key, Sound value) {
		value.dispose();
	}

	/** @param volume from 0 to 1 */
	public void setVolume(float volume) {
		// Takes effect from the next play; sounds already playing keep their volume.
		this.volume = volume;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void dispose() {
		for (Sound sound : soundCache.retrieveAll()) {
			sound.dispose();
		}
	}
}
