// Stand-in for the Facebook SDK 3 Request (stubs/): the /me request, answered from the session on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final GraphUserCallback mCallback;

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** Answers later on the main thread: the session's user, or no user and an error when it is not open. */
	public void executeAsync() {
		// No network call: the session supplies the user, where the SDK fetches /me from the Graph
		// API.
		new Handler(Looper.getMainLooper()).post(() -> {
			final boolean open = mSession != null && mSession.isOpened();
			mCallback.onCompleted(open ? new GraphUser(mSession.getUserId()) : null,
					new Response(open ? null : new FacebookException("Session is not open")));
		});
	}
}
