/*
 * Declares the calls that game code makes on a platform layer: showing leaderboards and
 * achievements, signing in or out, pushing a profile's results and raising achievement toasts.
 */
package com.lorvino.fightforglory.gameplay;

import com.lorvino.fightforglory.ads.AdsManager;
import com.lorvino.fightforglory.services.Profile;

public interface AchievementsManager extends AdsManager {

    void onShowLeaderboardsRequested();

    void onShowAchievementsRequested();

    void pushAccomplishmentsToServer(Profile profile);

    void onSignInButtonClicked();

    void onSignOutButtonClicked();

    void achievementToast(String achievementId);

    boolean isSignedIn();

    void onScoresOptionClicked();
}
