// Stand-in for the Google+ PlusOneButton (stubs/): a real button that, once initialized, opens the +1 screen for its URL.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.Button;

public class PlusOneButton extends Button {
	public static final String ACTION_PLUS_ONE = "com.google.android.gms.plus.action.PLUS_ONE";
	// Text size in dp for SIZE_SMALL (0), SIZE_MEDIUM (1), SIZE_TALL (2), SIZE_STANDARD (3)
	private static final float[] TEXT_SIZES = { 10, 13, 16, 20 };

	private String mUrl;
	private int mRequestCode;

	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
		setOnClickListener(v -> {
			if (mUrl != null)
				((Activity) getContext()).startActivityForResult(new Intent(ACTION_PLUS_ONE, Uri.parse(mUrl))
						.setPackage("com.google.android.gms"), mRequestCode);
		});
	}

	/** ANNOTATION_NONE (0) shows "+1" alone; the others add a label. */
	public void setAnnotation(int annotation) {
		// Annotations show a fixed label here, not the +1 count or names that the real button
		// shows.
		setText(annotation == 0 ? "+1" : "+1 Recommend this");
	}

	public void setSize(int size) {
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZES[size]);
	}

	/** Sets the URL a tap +1s; the +1 screen's result comes back under activityRequestCode. */
	public void initialize(String url, int activityRequestCode) {
		mUrl = url;
		mRequestCode = activityRequestCode;
	}
}
