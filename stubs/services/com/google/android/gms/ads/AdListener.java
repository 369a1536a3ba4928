// Stand-in for the Google Mobile Ads AdListener (stubs/): ad events; apps override what they need.
package com.google.android.gms.ads;

/**
 * Unlike the real AdListener, this stub has no onAdOpened or onAdClosed.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
