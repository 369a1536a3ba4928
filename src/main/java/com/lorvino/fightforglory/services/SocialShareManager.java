package com.lorvino.fightforglory.services;

/**
 * Handles posting to social networks such as Facebook and Google+
 */
public interface SocialShareManager {
	/**
	 * None of these take arguments or return a result.
	 */
	public void showGooglePlusOneButton();
	public void hideGooglePlusOneButton();
	public void onFBShareButtonClicked();
	public void onGoogleShareButtonClicked();
}
