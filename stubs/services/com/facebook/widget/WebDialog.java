// Stand-in for the Facebook SDK 3 WebDialog (stubs/): the feed dialog as a real Dialog showing the post with Share and Cancel.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private OnCompleteListener mListener;

	/**
	 * Share completes with "post_id", Cancel with an empty Bundle, closing the dialog (back key)
	 * with a FacebookOperationCanceledException.
	 */
	private WebDialog(Context context, Bundle params, OnCompleteListener listener) {
		super(context);
		mListener = listener;
		setTitle("Facebook");
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String key : new String[] { "name", "caption", "description", "link" }) {
			final TextView text = new TextView(context);
			text.setText(params.getString(key));
			layout.addView(text);
		}
		final String link = params.getString("link");
		final Button share = new Button(context);
		share.setText("Share");
		share.setOnClickListener(v -> {
			final Bundle values = new Bundle();
			// The post id is made here from the link's hash and the time, while the real dialog
			// gets it back from Facebook after posting.
			values.putString("post_id", Integer.toHexString(String.valueOf(link).hashCode()) + "_" + System.currentTimeMillis());
			complete(values, null);
		});
		final Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> complete(new Bundle(), null));
		layout.addView(share);
		layout.addView(cancel);
		setContentView(layout);
		setOnCancelListener(d -> complete(null, new FacebookOperationCanceledException("User canceled the dialog")));
	}

	private void complete(Bundle values, FacebookException error) {
		final OnCompleteListener listener = mListener;
		mListener = null;
		dismiss();
		if (listener != null)
			listener.onComplete(values, error);
	}

	public static class FeedDialogBuilder {
		private final Context mContext;
		private final Bundle mParams;
		private OnCompleteListener mListener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			if (session == null || !session.isOpened())
				throw new FacebookException("Attempted to use a Session that was not open.");
			mContext = context;
			// The session is only checked, while the real builder also takes the app ID and access
			// token from it.
			mParams = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mContext, mParams, mListener);
		}
	}
}
