package com.lorvino.fightforglory.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.iap.IAPManager;

/**
 * Loads the profile from a Base64-encoded JSON file in local storage and caches it between calls.
 */
public class ProfileManager {
	public static final String PROFILE_DATA_FILE = "assets/profile-v1.json";

	/**
	 * Static, so it is shared across instances. persist sets it, so the next retrieveProfile
	 * rereads the file instead of returning the cached object.
	 */
	public static boolean modified = false;
	private Profile profile;
	private IAPManager iapManager;
	
	public ProfileManager(IAPManager iapManager) {
		this.iapManager = iapManager;
	}

	public Profile retrieveProfile() {
		// check if the profile is available in memory and not been modified. return the same if true
		if (this.profile != null && !modified) {
			return profile;
		}
		modified = false;
		FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);
		Json json = new Json();

		String profileAsJSONText;
		// check if file exists. it might as well be the very first time for the game
		if (profileDataFile.exists()) {
			try {
				// retrieve the stored text, usually base64 encoded
				profileAsJSONText = profileDataFile.readString().trim();

				// before parsing, decode the text if it looks base64 encoded
				if (profileAsJSONText.matches("^[A-Za-z0-9/+=]+$")) {
					// Only text made entirely of Base64 characters is decoded. Plain JSON contains
					// braces and quotes, so it is parsed as it is.
					profileAsJSONText = Base64Coder.decodeString(profileAsJSONText);
				}

				// convert into a profile object
				this.profile = json.fromJson(Profile.class, profileAsJSONText);
				// An empty file parses to null, and text that is not JSON to a profile without its tables.
				if (profile == null || profile.getCharacters() == null)
					throw new IllegalStateException("Profile data file holds no profile");
			} catch (Exception e) {
				// Any read, decode or parse failure replaces the stored file with a default
				// profile, and the previous data is lost.
				Gdx.app.error(FightForGlory.LOG, "Unable to parse existing profile data file. Trying to create a new one", e);
								
				this.profile = new Profile();
				// persist the profile. this new profile object will contain default values for both character stats and
				// achievements
				persist(profile);
				// With no IAP manager, the inventory is not checked.
				if (iapManager != null) {
					iapManager.checkInventory();
				}
			}
		} else {
			this.profile = new Profile();
			// persist the profile. this new profile object will contain default values for both character stats and
			// achievements
			persist(profile);
			if (iapManager != null) {
				iapManager.checkInventory();
			}
		}
		return profile;

	}

	public static void persist(Profile profile) {
		modified = true;
		FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);

		Json json = new Json();
		String profileAsJSONText = json.toJson(profile);
		profileAsJSONText = Base64Coder.encodeString(profileAsJSONText);
		// false overwrites the file rather than appending to it.
		profileDataFile.writeString(profileAsJSONText, false);
	}

	/**
	 * Persists the profile held in memory, if one has been loaded and the file has not been written
	 * since: then the copy in memory is stale (a purchase or restore saved a new profile) and the
	 * next retrieveProfile rereads the file.
	 */
	public void persist() {
		if (this.profile != null && !modified) {
			persist(this.profile);
		}
	}
}
