// Stand-in for Play Games' Games entry point (stubs/): leaderboard and achievement calls kept on the connected client, and the Games screens' Intents.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

	public static final class Leaderboards {
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			// The score is kept on the client, replacing any earlier one for the leaderboard,
			// where the real service keeps the player's best.
			connected(client).getSubmittedScores().put(leaderboardId, score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return screen(client, ACTION_VIEW_LEADERBOARDS);
		}
	}

	public static final class Achievements {
		public static void unlock(GoogleApiClient client, String id) {
			connected(client).getUnlockedAchievements().add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return screen(client, ACTION_VIEW_ACHIEVEMENTS);
		}
	}

	static GoogleApiClient connected(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		return client;
	}

	static Intent screen(GoogleApiClient client, String action) {
		connected(client);
		return new Intent(action).setPackage("com.google.android.gms");
	}
}
