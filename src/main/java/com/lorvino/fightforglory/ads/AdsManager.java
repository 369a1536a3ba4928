/*
 * Declares banner and interstitial ad controls and an in-app purchase status update.
 */
package com.lorvino.fightforglory.ads;

public interface AdsManager {

	public void showBannerAds();

	public void hideBannerAds();
	
	public void showInterstitialAds();
	
	public void updateIAPStatus(boolean iapDone);
}
