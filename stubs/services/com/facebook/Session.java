// Stand-in for the Facebook SDK 3 Session (stubs/): logging in opens it at once when the device is online; callbacks are told on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback mCallback;

		/** The login needs no screen here, so the activity is not kept. */
		public OpenRequest(Activity activity) {
			if (activity == null)
				throw new IllegalArgumentException("activity");
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}
	}

	private static Session sActiveSession;

	private final Context mContext;
	private final Set<StatusCallback> mCallbacks = new LinkedHashSet<>();
	private SessionState mState = SessionState.CREATED;
	private String mUserId;

	public Session(Context context) {
		mContext = context.getApplicationContext();
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/** Makes a new active session and opens it; without the login UI no cached login exists, so null is returned. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI)
			return null;
		final Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** Logs in: OPENED as a user with a fresh numeric id when online, else CLOSED with an error. */
	public final void openForRead(OpenRequest openRequest) {
		if (mState != SessionState.CREATED)
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that is already open or closed.");
		if (openRequest.mCallback != null)
			mCallbacks.add(openRequest.mCallback);
		final NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		// The state changes at once, where the SDK passes through OPENING while its login activity
		// runs.
		final SessionState state = mState = online ? SessionState.OPENED : SessionState.CLOSED;
		// A random non-negative long, new at each login, not a real account's id.
		mUserId = online ? Long.toString(new Random().nextLong() & Long.MAX_VALUE) : null;
		final Exception error = online ? null : new FacebookException("Log in failed: no network connection");
		new Handler(Looper.getMainLooper()).post(() -> {
			for (StatusCallback callback : new ArrayList<>(mCallbacks))
				callback.call(this, state, error);
		});
	}

	public final boolean isOpened() {
		return mState.isOpened();
	}

	public final boolean isClosed() {
		return mState.isClosed();
	}

	/** Id of the logged-in user; null unless opened. */
	String getUserId() {
		return mUserId;
	}

	void addCallback(StatusCallback callback) {
		mCallbacks.add(callback);
	}

	void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}
}
