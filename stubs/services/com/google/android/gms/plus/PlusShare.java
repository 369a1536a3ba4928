// Stand-in for Google+ PlusShare (stubs/): its Builder makes the ACTION_SEND Intent for the Google+ app.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
	public static class Builder {
		private final Intent mIntent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");
		private CharSequence mText = "";
		private Uri mContentUrl;

		public Builder(Context context) {
			mIntent.putExtra("com.google.android.apps.plus.CALLING_PACKAGE", context.getPackageName());
		}

		public Builder setType(String mimeType) {
			mIntent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			mText = text;
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			mContentUrl = uri;
			return this;
		}

		/** The share Intent; EXTRA_TEXT holds the text followed by the link. */
		public Intent getIntent() {
			return new Intent(mIntent).putExtra(Intent.EXTRA_TEXT,
					mContentUrl == null ? mText.toString() : mText + " " + mContentUrl);
		}
	}
}
