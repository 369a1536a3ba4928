/*
 * Connects the game to Google Play Games services on Android: it opens the achievements and
 * leaderboards screens, submits locally stored scores and unlocks, handles sign-in and sign-out,
 * and forwards ad calls. All of it goes through the one activity passed to the constructor. That
 * activity is cast at different points to AlertManager.AlertManagerListener, Activity,
 * MainActivity and AdsManager, so it must be all four. Before either screen opens,
 * pushAccomplishmentsToServer sends pending data from a freshly retrieved Profile and then
 * persists it. While GameHelper reports the player signed out, nothing is sent and a notice dialog
 * is shown instead.
 */
package com.lorvino.fightforglory.achievements;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.lorvino.fightforglory.MainActivity;
import com.lorvino.fightforglory.R;
import com.lorvino.fightforglory.ads.AdsManager;
import com.lorvino.fightforglory.gameplay.Achievement;
import com.lorvino.fightforglory.gameplay.AchievementsManager;
import com.lorvino.fightforglory.gameplay.Leaderboard;
import com.lorvino.fightforglory.misc.AlertManager;
import com.lorvino.fightforglory.misc.Constants;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.ProfileManager;

import java.util.Map;

public class AndroidAchievementsManager implements AchievementsManager {

	/**
	 * Log tag prefix; each method appends its own name, as onSignInButtonClicked does.
	 */
	private static final String ERROR_TAG = "com.lorvino.fightforglory.achievements.AndroidAchievementsManager: ";
	private GameHelper mGameHelper;
	private AlertManager.AlertManagerListener mActivity;
	// Request code used to open the achievements and leaderboards screens.
	public static final int RC_ACHIEVEMENTS_LEADERBOARDS = 5001;

	public AndroidAchievementsManager(Activity activity, GameHelper gameHelper) {
		// Throws ClassCastException at once if the activity does not implement
		// AlertManager.AlertManagerListener.
		this.mActivity = (AlertManager.AlertManagerListener) activity;
		this.mGameHelper = gameHelper;
	}

	@Override
	public void onShowAchievementsRequested() {
		if (mGameHelper.isSignedIn()) {
			// A new ProfileManager is built on each request from the activity's IAP manager, and
			// the profile is read fresh from it.
			ProfileManager profileManager = new ProfileManager(
					((MainActivity) mActivity).getAndroidIAPManager());
			// Pending scores and unlocks go out before the screen launches; the leaderboards
			// screen uses the same request code, so a result cannot be told apart by it.
			pushAccomplishmentsToServer(profileManager.retrieveProfile());
			((Activity) mActivity).startActivityForResult(Games.Achievements
					.getAchievementsIntent(mGameHelper.getApiClient()),
					RC_ACHIEVEMENTS_LEADERBOARDS);
		} else {
			// When signed out, a dismiss-only notice replaces the screen and no sign-in is started
			// here.
			mActivity.showNoticeDialogWithOKButton(
					R.string.achievements_not_available,
					Constants.DIALOG_DISMISS_ONLY_CALLERID);
		}

	}

	@Override
	public void onShowLeaderboardsRequested() {
		if (mGameHelper.isSignedIn()) {
			ProfileManager profileManager = new ProfileManager(
					((MainActivity) mActivity).getAndroidIAPManager());
			// Same sequence as the achievements screen, but it opens the list of all leaderboards.
			pushAccomplishmentsToServer(profileManager.retrieveProfile());
			((Activity) mActivity)
					.startActivityForResult(
							Games.Leaderboards
									.getAllLeaderboardsIntent(mGameHelper
											.getApiClient()),
							RC_ACHIEVEMENTS_LEADERBOARDS);
		} else {
			mActivity.showNoticeDialogWithOKButton(
					R.string.leaderboards_not_available,
					Constants.DIALOG_DISMISS_ONLY_CALLERID);
		}

	}

	@Override
	public void achievementToast(final String achievement) {
		((Activity) mActivity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(
						(Activity) mActivity,
						((Activity) mActivity).getString(R.string.achievement)
								+ ": " + achievement, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	@Override
	public void pushAccomplishmentsToServer(Profile profile) {

		// When signed out nothing is sent and the profile is not persisted, so the pending flags
		// stay set and a later call retries them.
		if (mGameHelper.isSignedIn()) {
			Map<String, Long> scores = profile.getScores();
			Map<String, Integer> achievements = profile.getAchievements();
			// Scores are submitted only when the dirty flag is 1; any other value skips all six
			// leaderboards. The map holds Long values, so each comparison unboxes them.
			if (scores.get("IS_DIRTY_SCORES") == 1) {
				// Highest scores are submitted only when positive; a stored 0 is skipped.
				if (scores.get("HIGHEST_SCORE_EASY_MODE") > 0) {
					Games.Leaderboards
							.submitScore(
									mGameHelper.getApiClient(),
									Leaderboard.TOP_SCORER_EASY.getId(),
									scores.get("HIGHEST_SCORE_EASY_MODE"));
				}
				if (scores.get("HIGHEST_SCORE_MEDIUM_MODE") > 0) {
					Games.Leaderboards
							.submitScore(
									mGameHelper.getApiClient(),
									Leaderboard.TOP_SCORER_MEDIUM.getId(),
									scores.get("HIGHEST_SCORE_MEDIUM_MODE"));
				}
				if (scores.get("HIGHEST_SCORE_DIFFICULT_MODE") > 0) {
					Games.Leaderboards
							.submitScore(
									mGameHelper.getApiClient(),
									Leaderboard.TOP_SCORER_DIFFICULT.getId(),
									scores.get("HIGHEST_SCORE_DIFFICULT_MODE"));
				}
				// Quickest-win times are sent only when greater than Profile.INVALID_SCORE_VALUE;
				// equal or lower values are skipped.
				if (scores.get("QUICKEST_WIN_EASY_MODE") > Profile.INVALID_SCORE_VALUE) {
					Games.Leaderboards
							.submitScore(
									mGameHelper.getApiClient(),
									Leaderboard.QUICKEST_WIN_EASY.getId(),
									scores.get("QUICKEST_WIN_EASY_MODE"));
				}
				if (scores.get("QUICKEST_WIN_MEDIUM_MODE") > Profile.INVALID_SCORE_VALUE) {
					Games.Leaderboards
							.submitScore(
									mGameHelper.getApiClient(),
									Leaderboard.QUICKEST_WIN_MEDIUM.getId(),
									scores.get("QUICKEST_WIN_MEDIUM_MODE"));
				}
				if (scores.get("QUICKEST_WIN_DIFFICULT_MODE") > Profile.INVALID_SCORE_VALUE) {
					Games.Leaderboards
							.submitScore(
									mGameHelper.getApiClient(),
									Leaderboard.QUICKEST_WIN_DIFFICULT.getId(),
									scores.get("QUICKEST_WIN_DIFFICULT_MODE"));
				}
				// Clearing the flag after all six checks stops the same scores being sent again;
				// the change reaches storage only through the persist call below.
				profile.getScores().put("IS_DIRTY_SCORES", 0l);

			}
			// Every pending achievement is unlocked. A value of 1 means pending, and setting it to
			// -1 stops it being sent again.
			if (achievements.get("TEN_CONS_WINS_EASY_MODE") == 1) {
				Games.Achievements.unlock(mGameHelper.getApiClient(),
						Achievement.TEN_CONS_WINS_EASY.getId());
				profile.updateAchievement("TEN_CONS_WINS_EASY_MODE", -1);
			}
			if (achievements.get("TEN_CONS_WINS_MEDIUM_MODE") == 1) {
				Games.Achievements.unlock(mGameHelper.getApiClient(),
						Achievement.TEN_CONS_WINS_MEDIUM.getId());
				profile.updateAchievement("TEN_CONS_WINS_MEDIUM_MODE", -1);
			}
			if (achievements.get("TEN_CONS_WINS_DIFFICULT_MODE") == 1) {
				Games.Achievements.unlock(mGameHelper.getApiClient(),
						Achievement.TEN_CONS_WINS_DIFFICULT.getId());
				profile.updateAchievement("TEN_CONS_WINS_DIFFICULT_MODE", -1);
			}
			if (achievements.get("THREE_CONS_WINS_WITHIN_2_MIN_EASY_MODE") == 1) {
				Games.Achievements.unlock(mGameHelper.getApiClient(),
						Achievement.THREE_CONS_WINS_WITHIN_TWO_MIN_EASY.getId());
				profile.updateAchievement(
						"THREE_CONS_WINS_WITHIN_2_MIN_EASY_MODE", -1);
			}
			if (achievements.get("THREE_CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE") == 1) {
				Games.Achievements.unlock(
						mGameHelper.getApiClient(),
						Achievement.THREE_CONS_WINS_WITHIN_TWO_MIN_MEDIUM
								.getId());
				profile.updateAchievement(
						"THREE_CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE", -1);
			}
			if (achievements.get("THREE_CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE") == 1) {
				Games.Achievements
						.unlock(mGameHelper.getApiClient(),
								Achievement.THREE_CONS_WINS_WITHIN_TWO_MIN_DIFFICULT
										.getId());
				profile.updateAchievement(
						"THREE_CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE", -1);
			}
			if (achievements.get("FIVE_CONS_TOURNAMENT_WINS_EASY_MODE") == 1) {
				Games.Achievements.unlock(mGameHelper.getApiClient(),
						Achievement.FIVE_CONS_TOURNAMENT_WIN_EASY.getId());
				profile.updateAchievement("FIVE_CONS_TOURNAMENT_WINS_EASY_MODE",
						-1);
			}
			if (achievements.get("FIVE_CONS_TOURNAMENT_WINS_MEDIUM_MODE") == 1) {
				Games.Achievements
						.unlock(mGameHelper.getApiClient(),
								Achievement.FIVE_CONS_TOURNAMENT_WIN_MEDIUM
										.getId());
				profile.updateAchievement(
						"FIVE_CONS_TOURNAMENT_WINS_MEDIUM_MODE", -1);
			}
			if (achievements.get("FIVE_CONS_TOURNAMENT_WINS_DIFFICULT_MODE") == 1) {
				Games.Achievements.unlock(mGameHelper.getApiClient(),
						Achievement.FIVE_CONS_TOURNAMENT_WIN_DIFFICULT.getId());
				profile.updateAchievement("FIVE_CONS_TOURNAMENT_WINS_DIFFICULT_MODE",
						-1);
			}
			// Saves the cleared score flag and the -1 achievement marks together, once per call.
			ProfileManager.persist(profile);

		}

	}

	@Override
	public void onSignInButtonClicked() {
		// If this already runs on the UI thread, runOnUiThread starts the sign-in at once and its
		// exceptions reach this catch; otherwise sign-in runs later, outside the try.
		try {
			((Activity) mActivity).runOnUiThread(new Runnable() {
				public void run() {
					mGameHelper.beginUserInitiatedSignIn();
				}
			});
		} catch (Exception e) {
			// A failure is logged and then shown to the player as a dismiss-only notice.
			Log.e(ERROR_TAG + "onSignInButtonClicked", e.toString());
			mActivity.showNoticeDialogWithOKButton(
					R.string.gamehelper_sign_in_failed,
					Constants.DIALOG_DISMISS_ONLY_CALLERID);
		}

	}

	@Override
	public void onSignOutButtonClicked() {
		// Later isSignedIn checks read GameHelper's state, so after this nothing more is
		// submitted.
		mGameHelper.signOut();

	}

	@Override
	public boolean isSignedIn() {
		return mGameHelper.isSignedIn();
	}

	@Override
	public void onScoresOptionClicked() {
		// Only asks for confirmation; the yes/no answer returns to the activity under
		// SIGN_IN_CONFIRM_CALLERID.
		mActivity.showNoticeDialogWithYesNoButtons(R.string.sign_in_confirm,
				MainActivity.SIGN_IN_CONFIRM_CALLERID);
	}

	/**
	 * Ad calls go to the activity cast as AdsManager; a ClassCastException results if it does not
	 * implement that interface.
	 */
	@Override
	public void showBannerAds() {
		((AdsManager) mActivity).showBannerAds();

	}

	@Override
	public void hideBannerAds() {
		((AdsManager) mActivity).hideBannerAds();
	}

	@Override
	public void showInterstitialAds() {
		((AdsManager) mActivity).showInterstitialAds();

	}

	@Override
	public void updateIAPStatus(boolean iapDone) {
		((AdsManager) mActivity).updateIAPStatus(iapDone);
	}

}
