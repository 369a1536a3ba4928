// Stand-in for the Play Games sign-in helper GameHelper (stubs/): signs in only when the player asks, and keeps that sign-in across stop and start.
package com.lorvino.fightforglory.achievements;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();

		void onSignOut();
	}

	public static final int CLIENT_GAMES = 1;
	/** Result code of a Games screen where the player signed out (GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED). */
	public static final int RESULT_RECONNECT_REQUIRED = 10001;

	private final int mRequestedClients;
	private GoogleApiClient mClient;
	private GameHelperListener mListener;
	private boolean mStarted;
	/**
	 * Starts false here, so onStart connects only after a player sign-in; the real GameHelper also
	 * tries a silent sign-in on start.
	 */
	private boolean mConnectOnStart;

	public GameHelper(Activity activity, int clientsToUse) {
		mRequestedClients = clientsToUse;
	}

	public void setup(GameHelperListener listener) {
		if (mClient != null)
			throw new IllegalStateException("GameHelper: setup was already called.");
		mListener = listener;
		mClient = new GoogleApiClient();
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	/** Reconnects silently when the player had signed in before the stop. */
	public void onStart(Activity activity) {
		mStarted = true;
		if (mConnectOnStart)
			mClient.connect();
	}

	public void onStop() {
		mStarted = false;
		mClient.disconnect();
	}

	public boolean isSignedIn() {
		return mClient != null && mClient.isConnected();
	}

	/** Signs in and tells onSignInSucceeded; fails while stopped or when the Games client was not requested. */
	public void beginUserInitiatedSignIn() {
		if (!mStarted || (mRequestedClients & CLIENT_GAMES) == 0) {
			mListener.onSignInFailed();
			return;
		}
		mConnectOnStart = true;
		// Sign-in succeeds at once, while the real helper connects asynchronously and may first
		// show account screens.
		mClient.connect();
		mListener.onSignInSucceeded();
	}

	public void signOut() {
		mConnectOnStart = false;
		mClient.disconnect();
		mListener.onSignOut();
	}

	/** A Games screen returning RESULT_RECONNECT_REQUIRED means the player signed out there. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_RECONNECT_REQUIRED && isSignedIn())
			signOut();
	}
}
