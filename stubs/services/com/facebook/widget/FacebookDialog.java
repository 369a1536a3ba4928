// Stand-in for the Facebook SDK 3 FacebookDialog (stubs/): the native share dialog, which hands the share to the Facebook app.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * The builder puts its strings into an Intent for the Facebook app; present starts it for a result
 * and returns the request code with a fresh random call id.
 */
public class FacebookDialog {
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String ACTION_PLATFORM = "com.facebook.platform.PLATFORM_ACTIVITY";
	public static final String EXTRA_CALL_ID = "com.facebook.platform.protocol.CALL_ID";

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	/** A share handed to the Facebook app, waiting for its result under the request code. */
	public static class PendingCall {
		private final int mRequestCode;
		private final String mCallId;

		public PendingCall(int requestCode, String callId) {
			mRequestCode = requestCode;
			mCallId = callId;
		}

		public int getRequestCode() {
			return mRequestCode;
		}

		public String getCallId() {
			return mCallId;
		}
	}

	private final Activity mActivity;
	private final Intent mIntent;
	private final int mRequestCode;

	private FacebookDialog(Activity activity, Intent intent, int requestCode) {
		mActivity = activity;
		mIntent = intent;
		mRequestCode = requestCode;
	}

	/** True only when the Facebook app is installed. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		// Features are ignored here, unlike the SDK, which also checks that the installed app
		// supports them.
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the Facebook app's share screen for a result. */
	public PendingCall present() {
		final String callId = UUID.randomUUID().toString();
		mActivity.startActivityForResult(new Intent(mIntent).putExtra(EXTRA_CALL_ID, callId), mRequestCode);
		return new PendingCall(mRequestCode, callId);
	}

	public static class ShareDialogBuilder {
		private final Activity mActivity;
		private final Bundle mParams = new Bundle();
		private int mRequestCode = 0xface;

		public ShareDialogBuilder(Activity activity) {
			mActivity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			return put("link", link);
		}

		public ShareDialogBuilder setName(String name) {
			return put("name", name);
		}

		public ShareDialogBuilder setCaption(String caption) {
			return put("caption", caption);
		}

		public ShareDialogBuilder setPicture(String picture) {
			return put("picture", picture);
		}

		public ShareDialogBuilder setDescription(String description) {
			return put("description", description);
		}

		public ShareDialogBuilder setRequestCode(int requestCode) {
			mRequestCode = requestCode;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(mActivity,
					new Intent(ACTION_PLATFORM).setPackage(FACEBOOK_PACKAGE).putExtras(mParams), mRequestCode);
		}

		private ShareDialogBuilder put(String key, String value) {
			mParams.putString(key, value);
			return this;
		}
	}
}
