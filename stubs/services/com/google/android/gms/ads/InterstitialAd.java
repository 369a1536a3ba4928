// Stand-in for the Google Mobile Ads InterstitialAd (stubs/): loads at once; show() puts up a full-screen Dialog and uses the ad up.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public final class InterstitialAd {
	private final Context mContext;
	private AdListener mAdListener;
	private String mAdUnitId;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		if (mAdUnitId == null)
			throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
		// Loading succeeds at once, and onAdLoaded runs before loadAd returns; the real
		// InterstitialAd loads over the network and calls back later.
		mLoaded = true;
		if (mAdListener != null)
			mAdListener.onAdLoaded();
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/** Shows the loaded ad (tap Close); a shown ad is used up, so isLoaded is false until the next loadAd. */
	public void show() {
		if (!mLoaded)
			return;
		mLoaded = false;
		final Dialog ad = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		final TextView view = new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setText("Ad: " + mAdUnitId + "\nClose");
		view.setOnClickListener(v -> ad.dismiss());
		ad.setContentView(view);
		ad.show();
	}
}
