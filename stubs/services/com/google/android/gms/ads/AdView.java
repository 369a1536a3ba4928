// Stand-in for the Google Mobile Ads AdView (stubs/): a real banner-sized view showing a placeholder ad once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdSize mAdSize;
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	/** Sizes the view to the ad size (dp) at the screen density. */
	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
		final float density = getResources().getDisplayMetrics().density;
		setWidth(Math.round(adSize.width * density));
		setHeight(Math.round(adSize.height * density));
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		if (mAdSize == null || mAdUnitId == null)
			throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
		// The placeholder text shows at once, while the real AdView fetches the ad over the
		// network and reports later.
		setText("Ad: " + mAdUnitId);
	}

	/** Drops the ad; the view shows nothing until set up and loaded again. */
	public void destroy() {
		mAdUnitId = null;
		setText(null);
	}
}
