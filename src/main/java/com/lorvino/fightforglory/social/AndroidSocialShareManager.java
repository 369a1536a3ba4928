/*
 * Forwards each share-manager call (the Facebook and Google share clicks, showing and hiding the
 * +1 button) unchanged to the listener given at construction, so the Android host decides what
 * each one does.
 */
package com.lorvino.fightforglory.social;

import com.lorvino.fightforglory.services.SocialShareManager;

public class AndroidSocialShareManager implements SocialShareManager {

	public interface AndroidSocialShareManagerListener {
        public void onFBShareButtonClicked();
        public void showGooglePlusOneButton();
        public void hideGooglePlusOneButton();
        public void onGoogleShareButtonClicked();
    }

    private AndroidSocialShareManagerListener mListener;

    /**
     * The listener is stored without a null check; if it is null, every forwarding method throws
     * NullPointerException when called.
     */
    public AndroidSocialShareManager(AndroidSocialShareManagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onFBShareButtonClicked() {
        mListener.onFBShareButtonClicked();
    }

    @Override
    public void showGooglePlusOneButton() {
        mListener.showGooglePlusOneButton();
    }

    @Override
    public void hideGooglePlusOneButton() {
        mListener.hideGooglePlusOneButton();
    }

    @Override
    public void onGoogleShareButtonClicked() {
        mListener.onGoogleShareButtonClicked();
    }
}
