// Stand-in for Play services' GoogleApiClient (stubs/): a connection flag plus what the Games calls sent through it.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
	private final Map<String, Long> mSubmittedScores = new HashMap<>();
	private final Set<String> mUnlockedAchievements = new HashSet<>();
	private boolean mConnected;

	public void connect() {
		// Connects at once, with no callbacks; the real client connects asynchronously.
		mConnected = true;
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** Leaderboard id to the last score submitted to it. */
	public Map<String, Long> getSubmittedScores() {
		return mSubmittedScores;
	}

	/** Ids of the achievements unlocked. */
	public Set<String> getUnlockedAchievements() {
		return mUnlockedAchievements;
	}
}
