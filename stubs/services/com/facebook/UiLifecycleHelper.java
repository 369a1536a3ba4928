// Stand-in for the Facebook SDK 3 UiLifecycleHelper (stubs/): keeps the active session and the pending share-dialog call across the activity's life.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private static final String KEY_CALL_ID = "com.facebook.UiLifecycleHelper.pendingCallId";
	private static final String KEY_CALL_CODE = "com.facebook.UiLifecycleHelper.pendingCallCode";
	/** Set by the Facebook app in a result that failed. */
	public static final String EXTRA_ERROR_TYPE = "com.facebook.platform.status.ERROR_TYPE";

	private final Activity mActivity;
	private final Session.StatusCallback mCallback;
	private FacebookDialog.PendingCall mPendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null)
			Session.setActiveSession(new Session(mActivity));
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CALL_ID))
			mPendingCall = new FacebookDialog.PendingCall(savedInstanceState.getInt(KEY_CALL_CODE),
					savedInstanceState.getString(KEY_CALL_ID));
	}

	public void onResume() {
		final Session session = Session.getActiveSession();
		if (session != null && mCallback != null)
			session.addCallback(mCallback);
	}

	public void onPause() {
		final Session session = Session.getActiveSession();
		if (session != null && mCallback != null)
			session.removeCallback(mCallback);
	}

	public void onDestroy() {
		mPendingCall = null;
	}

	public void onSaveInstanceState(Bundle outState) {
		if (mPendingCall != null) {
			outState.putString(KEY_CALL_ID, mPendingCall.getCallId());
			outState.putInt(KEY_CALL_CODE, mPendingCall.getRequestCode());
		}
	}

	/**
	 * Only share results are handled; the SDK also passes login results to the active session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data, null);
	}

	/**
	 * Settles the pending share call with this request code: onComplete for RESULT_OK without an
	 * error, else onError. Without a callback nobody could be told, so the call stays pending.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		if (callback == null || mPendingCall == null || mPendingCall.getRequestCode() != requestCode)
			return;
		final FacebookDialog.PendingCall call = mPendingCall;
		mPendingCall = null;
		final Bundle results = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		final String error = results.getString(EXTRA_ERROR_TYPE);
		if (resultCode == Activity.RESULT_OK && error == null)
			callback.onComplete(call, results);
		else
			callback.onError(call, error != null ? new FacebookException(error)
					: new FacebookOperationCanceledException("The share was cancelled"), results);
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		mPendingCall = pendingCall;
	}
}
