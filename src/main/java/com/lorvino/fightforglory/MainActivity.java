/*
 * Hosts the libGDX game on Android and connects it to the platform services it uses: in-app
 * billing, Play Games sign-in and achievements, Facebook and Google+ sharing, a +1 button, and
 * AdMob banner and interstitial ads. onCreate builds the helpers, hands them to the game, and
 * stacks the game view, the +1 button and later the banner in one RelativeLayout. Game code calls
 * back through the listener methods. View and dialog work is moved onto the UI thread with
 * runOnUiThread or the Handler, while screen switches go to the game thread through
 * Gdx.app.postRunnable. The inAppPurchasesDone flag is shared by purchase handling and ads: once
 * it is true, ads are torn down and not shown again in this activity.
 */
package com.lorvino.fightforglory;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.appcoins.util;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.lorvino.fightforglory.achievements.AndroidAchievementsManager;
import com.lorvino.fightforglory.achievements.GameHelper;
import com.lorvino.fightforglory.ads.AdsManager;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.iap.AndroidIAPManager;
import com.lorvino.fightforglory.iap.IAPManager;
import com.lorvino.fightforglory.iap.InAppPurchaseHelper;
import com.lorvino.fightforglory.misc.AlertManager;
import com.lorvino.fightforglory.misc.AppRater;
import com.lorvino.fightforglory.misc.Constants;
import com.lorvino.fightforglory.misc.CustomProgressDialog;
import com.lorvino.fightforglory.screens.MainMenuScreen;
import com.lorvino.fightforglory.screens.ScoresScreen;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.ProfileManager;
import com.lorvino.fightforglory.social.AndroidSocialShareManager;

import java.util.List;

public class MainActivity extends AndroidApplication implements
		AlertManager.AlertManagerListener, InAppPurchaseHelper.InAppPurchaseHelperListener,
		CustomProgressDialog.CustomProgressDialogListener, GameHelper.GameHelperListener,
		AndroidSocialShareManager.AndroidSocialShareManagerListener, AdsManager {

	/**
	 * Log tag; servicesConnected appends its method name to it with no separator.
	 */
	public static final String ERROR_TAG = "com.lorvino.fightforglory.MainActivity";

	// Call id to identify the SIGN-IN user action alert
	public static final int SIGN_IN_CONFIRM_CALLERID = 100;

	/**
	 * Request codes that let onActivityResult tell which flow a result belongs to, so they must
	 * not collide with each other or with the other codes checked there.
	 */
	private static final int GOOGLE_SERVICES_RESOLUTION_REQUEST = 8000;
	private static final int FB_SHARE_ACTIVITY_REQUEST = 8001;
	private static final int GOOGLE_SHARE_ACTIVITY_REQUEST = 8002;
	private static final int PLUS_ONE_REQUEST_CODE = 8003;

	/**
	 * Billing helper. onActivityResult lets it consume purchase results, and onDestroy disposes it
	 * and sets it to null.
	 */
	private InAppPurchaseHelper mHelper;

	/**
	 * Play Games client. Its onStart and onStop calls follow the activity's own, and its sign-in
	 * outcomes arrive through onSignInSucceeded and onSignInFailed.
	 */
	private GameHelper mGameHelper;

	private AndroidIAPManager mAndroidIAPManager;

	/**
	 * Root layout holding the game view, the +1 button and, once startAds runs, the banner.
	 * Children added later draw above earlier ones.
	 */
	private RelativeLayout mLayout;

	private FightForGlory mGame;

	private AndroidAchievementsManager mAchievementsManager;

	// Facebook
	private UiLifecycleHelper mUiHelper;

	// Facebook Lifecycle callback
	private Session.StatusCallback mFacebookCallback = new Session.StatusCallback() {

		// Runs on each Facebook session state change. Once the session is open, it requests the
		// signed-in user and then opens the feed dialog; other states do nothing here.
		@Override
		public void call(final Session session, final SessionState state,
				final Exception exception) {
			if (state.isOpened()) {
				// make request to the /me API
				Request.newMeRequest(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								// The user and response are not read, so the feed dialog opens
								// even if the /me request failed.
								publishFeedDialog();
							}
						}).executeAsync();
			}
		}
	};

	// Google+ one button
	private PlusOneButton mPlusOneButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The wallet SDK gets the application context, and the wallet flow is launched before
		// super.onCreate, so both happen before the libGDX backend sets anything up.
		setApplicationContextSDK();
		launchPOA();
		super.onCreate(savedInstanceState);

		// Restores the purchase latch after recreation so ads are not restarted for a buyer; a
		// fresh start keeps it false.
		if (savedInstanceState != null) {
			inAppPurchasesDone = savedInstanceState.getBoolean("IAP_DONE_KEY",
					false);
		}

		// requestWindowFeature must run before any content is set, so the no-title and fullscreen
		// setup comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

		// Turning these off keeps the backend from enabling the accelerometer and compass.
		cfg.useAccelerometer = false;
		cfg.useCompass = false;

		mHelper = new InAppPurchaseHelper(this);

		// Google Play Games client
		mGameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		// The activity is passed as the GameHelperListener, which receives onSignInSucceeded and
		// onSignInFailed.
		mGameHelper.setup(this);

		mLayout = new RelativeLayout(this);

		// Both managers wrap the helpers built above and are passed into the game, which reaches
		// the platform through them.
		mAchievementsManager = new AndroidAchievementsManager(this, mGameHelper);
		mAndroidIAPManager = new AndroidIAPManager(this, mHelper);

		mGame = new FightForGlory(mAndroidIAPManager, mAchievementsManager,
				new AndroidSocialShareManager(this));
		// initializeForView creates the rendering view for the game with the config above. It is
		// added to the layout before the overlays so they sit on top of it.
		View gameView = initializeForView(mGame, cfg);

		mLayout.addView(gameView);
		createPlusButton(mLayout);
		setContentView(mLayout);
		// The +1 button starts hidden; showGooglePlusOneButton reveals it.
		mPlusOneButton.setVisibility(View.INVISIBLE);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// onCreate already runs on the UI thread, so runOnUiThread executes this at once
				// rather than queueing it.
				AppRater.app_launched(MainActivity.this);
			}

		});

		// The Facebook lifecycle helper gets no status callback; the share flows pass
		// mFacebookCallback themselves. Its lifecycle calls are forwarded from the matching
		// activity methods.
		mUiHelper = new UiLifecycleHelper(this, null);
		mUiHelper.onCreate(savedInstanceState);

	}

	/**
	 * Builds the +1 button and pins it near the bottom-left of the layout, 100 px above the bottom
	 * and 15 px from the left. The margins are raw pixels, not dp.
	 */
	private void createPlusButton(RelativeLayout layout) {
		mPlusOneButton = new PlusOneButton(this);
		mPlusOneButton.setAnnotation(1);
		mPlusOneButton.setSize(2);

		RelativeLayout.LayoutParams plusButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		plusButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		plusButtonParams.addRule(RelativeLayout.ALIGN_LEFT);
		plusButtonParams.bottomMargin = 100;
		plusButtonParams.leftMargin = 15;

		layout.addView(mPlusOneButton, plusButtonParams);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Ties the games client's connection to the visible lifetime of the activity.
		mGameHelper.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mGameHelper.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so onCreate can read it back with getBoolean under the same key.
		outState.putSerializable("IAP_DONE_KEY", inAppPurchasesDone);

		// Facebook
		mUiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Returns true only when Google Play services reports SUCCESS. Otherwise it shows the
	 * services' own resolution dialog, whose result returns with
	 * GOOGLE_SERVICES_RESOLUTION_REQUEST and triggers another check. If no such dialog exists, it
	 * shows a notice whose OK button finishes the activity.
	 */
	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else {
			Log.e(ERROR_TAG + "servicesConnected",
					"Google Play services is unavailable.");

			// Get the error dialog from Google Play services
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
					resultCode, this, GOOGLE_SERVICES_RESOLUTION_REQUEST);
			// If Google Play services can provide an error dialog
			if (errorDialog != null) {
				errorDialog.show();
			} else {

				showNoticeDialogWithOKButton(
						R.string.google_play_unavailable_msg,
						Constants.DIALOG_DISMISS_ACTIVITY_FINISH_CALLERID);
			}

			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Order matters here. Google+ share results are dropped before any helper sees them, and
		// every other result goes first to the Facebook helper. Facebook share results then get
		// their dialog callback, and everything else goes to the games helper and then the billing
		// helper.
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == GOOGLE_SHARE_ACTIVITY_REQUEST)
			return;
		// Facebook
		mUiHelper.onActivityResult(requestCode, resultCode, intent);

		// For Facebook share results the helper is called a second time, now with a callback that
		// shows a toast on error and logs on success.
		if (requestCode == FB_SHARE_ACTIVITY_REQUEST) {
			mUiHelper.onActivityResult(requestCode, resultCode, intent,
					new FacebookDialog.Callback() {

						@Override
						public void onError(FacebookDialog.PendingCall pendingCall,
								Exception error, Bundle data) {
							Toast.makeText(
									MainActivity.this,
									getResources().getString(
											R.string.facebook_error),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(FacebookDialog.PendingCall pendingCall,
								Bundle data) {
							Log.i(ERROR_TAG, "Success!");
						}
					});
		} else {

			// The games helper sees every remaining result. If the billing helper claims the
			// result, nothing below runs.
			mGameHelper.onActivityResult(requestCode, resultCode, intent);
			if (mHelper.handleActivityResult(requestCode, resultCode, intent))
				return;

			if (requestCode == GOOGLE_SERVICES_RESOLUTION_REQUEST) {
				// After the user resolves the services problem, the check runs again; a cancel
				// leaves things as they are.
				if (resultCode == Activity.RESULT_OK) {
					// Try the request again
					servicesConnected();
				}
			} else if (requestCode == Constants.CONNECTION_FAILURE_RESOLUTION_REQUEST) {
				// Nothing to do for this request
			} else if (requestCode == AndroidAchievementsManager.RC_ACHIEVEMENTS_LEADERBOARDS) {
				// On return from the achievements or leaderboards UI, the scores screen is set on
				// the game thread via postRunnable rather than on the UI thread where results
				// arrive.
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						Log.e("Jordan", "Call to ScoresScreen 1");
						mGame.setScreen(new ScoresScreen(mGame));
					}
				});
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check is needed because mHelper is set to null after disposal.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}

		mUiHelper.onDestroy();
	}

	@Override
	public void showNoticeDialogWithOKButton(final int messageId,
			final int callerId) {
		// This may be called off the UI thread, so the dialog fragment is added on it.
		// commitAllowingStateLoss keeps a commit after onSaveInstanceState from throwing, though
		// the dialog may then be lost if the activity is recreated. The callerId travels with the
		// dialog and comes back in onDialogYesButtonClick or onDialogNoButtonClick.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertManager alertManager = AlertManager.newInstance(
						messageId, R.string.OK_label, Constants.INVALID_INT_ID, callerId);
				final FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.add(alertManager, null);
				ft.commitAllowingStateLoss();
			}
		});

	}

	@Override
	public void onDialogYesButtonClick(DialogFragment dialog, int callerId) {
		// Dispatches on the callerId the dialog was created with; an unknown id leaves the dialog
		// open. For example, the exit prompt from onBackPressed uses
		// DIALOG_DISMISS_ACTIVITY_FINISH_CALLERID, so Yes dismisses it and finishes the activity.
		if (callerId == Constants.DIALOG_DISMISS_ACTIVITY_FINISH_CALLERID) {
			dialog.dismiss();
			finish();
		} else if (callerId == Constants.DIALOG_DISMISS_ONLY_CALLERID) {
			dialog.dismiss();
		} else if (callerId == Constants.DIALOG_RESTART_APP_CALLERID) {
			dialog.dismiss();
			final Intent intent = new Intent(this,
					MainActivity.class);
			// With CLEAR_TOP, activities above an existing MainActivity in the task are cleared
			// for this launch.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (callerId == SIGN_IN_CONFIRM_CALLERID) {
			dialog.dismiss();
			// Yes on the sign-in prompt starts the interactive Play Games sign-in; its outcome
			// arrives in onSignInSucceeded or onSignInFailed.
			mGameHelper.beginUserInitiatedSignIn();
		}

	}

	@Override
	public void onDialogNoButtonClick(DialogFragment dialog, int callerId) {
		// No always closes the dialog. Only a declined sign-in prompt has a follow-up, which moves
		// the game to the scores screen.
		dialog.dismiss();
		if (callerId == SIGN_IN_CONFIRM_CALLERID) {
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					Log.e("Jordan", "Call to ScoresScreen 2");
					mGame.setScreen(new ScoresScreen(mGame));
				}
			});
		}

	}

	/**
	 * Rebuilds ownership from the lists of bought items: a new Profile gets the value 1 for each
	 * bought character and arena name and is persisted. Whether premium counts as unlocked is then
	 * read from that profile and passed to updateIAPStatus. False starts ads if nothing was bought
	 * before; true hides them for good. Empty lists persist a profile with no entries added here.
	 */
	@Override
	public void updateEntitiesBought(List<CharacterModel> charactersBought,
			List<CombatArenaModel> combatArenasBought) {

		final Profile profile = new Profile();

		for (final CharacterModel character : charactersBought) {
			profile.getCharacters().put(character.name(), 1);
		}

		for (final CombatArenaModel combatArena : combatArenasBought) {
			profile.getCombatArenas().put(combatArena.name(), 1);
		}

		ProfileManager.persist(profile);

		if (profile.isPremiumVersionUnlocked()) {
			updateIAPStatus(true);
		} else {
			updateIAPStatus(false);
		}

	}

	/**
	 * Applies a purchase by item id to the profile stored on disk, then returns the game to the
	 * main menu.
	 */
	@Override
	public void updatePurchaseStatus(String itemId) {

		final FileHandle profileDataFile = Gdx.files
				.local("assets/profile-v1.json");
		final Json json = new Json();
		Profile profile;
		// A missing or unreadable file falls back to a new Profile, so the purchase is still
		// recorded.
		if (profileDataFile.exists()) {
			try {
				String profileAsText = profileDataFile.readString().trim();
				// Plain JSON contains characters such as braces and quotes, so it fails this test
				// and is parsed as is. Text made only of Base64 characters is decoded first.
				if (profileAsText.matches("^[A-Za-z0-9/+=]+$")) {
					// Stored profile is Base64-encoded
					profileAsText = Base64Coder.decodeString(profileAsText);
				}
				profile = json.fromJson(Profile.class, profileAsText);
			} catch (final Exception e) {
				Gdx.app.error(
						FightForGlory.LOG,
						"Unable to parse existing profile data file. Trying to create a new one",
						e);
				profile = new Profile();
			}
		} else {
			profile = new Profile();
		}

		boolean purchaseSuccess = true;

		// Only "unlock_premium", in any letter case, is handled: every character and arena enum
		// value is marked with 1. Any other id marks nothing and reports false to updateIAPStatus,
		// which starts ads if nothing was bought before.
		if (itemId.equalsIgnoreCase("unlock_premium")) {
			for (final CharacterModel character : CharacterModel.values()) {
				profile.getCharacters().put(character.name(), 1);
			}

			for (final CombatArenaModel combatArena : CombatArenaModel.values()) {
				profile.getCombatArenas().put(combatArena.name(), 1);
			}

		} else {
			purchaseSuccess = false;
		}

		updateIAPStatus(purchaseSuccess);

		// The profile is written back in both cases, so after a parse fallback the file is
		// replaced by the new profile.
		ProfileManager.persist(profile);

		// The screen is switched on the game thread after the profile has been written.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				mGame.setScreen(new MainMenuScreen(mGame));
			}
		});
	}

	/**
	 * Dialog dismissal and cancellation need no action here.
	 */
	@Override
	public void onDialogDismissed() {
	}

	@Override
	public void onDialogCancelled() {
	}

	@Override
	public void onBackPressed() {
		// Back shows an exit confirmation instead of closing at once; Yes finishes the activity
		// through onDialogYesButtonClick.
		showNoticeDialogWithYesNoButtons(R.string.exit_game_msg,
				Constants.DIALOG_DISMISS_ACTIVITY_FINISH_CALLERID);
	}

	@Override
	public void showNoticeDialogWithYesNoButtons(final int messageId,
			final int callerId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same as the single-button version but with Yes and No labels, so either callback
				// can fire.
				final AlertManager alertManager = AlertManager.newInstance(
						messageId, R.string.yes_label, R.string.no_label,
						callerId);
				final FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.add(alertManager, null);
				ft.commitAllowingStateLoss();
			}
		});

	}

	@Override
	public void onSignInFailed() {
		// A failed sign-in still moves the game to the scores screen.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				mGame.setScreen(new ScoresScreen(mGame));
			}
		});

	}

	@Override
	public void onSignInSucceeded() {
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				Log.e("Jordan", "Call to ScoresScreen 4");
				// After sign-in, the stored profile is loaded and its accomplishments are pushed
				// to the server before the scores screen opens, all on the game thread.
				final ProfileManager profileManager = new ProfileManager(
						mAndroidIAPManager);
				final Profile profile = profileManager.retrieveProfile();
				mAchievementsManager.pushAccomplishmentsToServer(profile);

				mGame.setScreen(new ScoresScreen(mGame));
			}
		});

	}

	@Override
	public void showNoticeDialogWithOKButton(final String message,
			final int callerId, final IAPManager.DialogResponseListener callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In this string-message variant the labels are resolved here with getString, null
				// is passed as the negative label, and the listener is handed to the dialog.
				final AlertManager alertManager = AlertManager.newInstance(
						message, getString(R.string.OK_label), null, callerId,
						callback);
				final FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.add(alertManager, null);
				ft.commitAllowingStateLoss();
			}
		});

	}

	@Override
	public void onSignOut() {
		// Signing out also returns to the scores screen.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				mGame.setScreen(new ScoresScreen(mGame));
			}
		});
	}

	@Override
	public void showNoticeDialogWithYesNoButtons(final String message,
			final int callerId, final IAPManager.DialogResponseListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Like the other Yes/No variant, but with a literal message and a listener the
				// dialog reports to.
				final AlertManager alertManager = AlertManager.newInstance(
						message, getString(R.string.yes_label),
						getString(R.string.no_label), callerId, listener);

				final FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.add(alertManager, null);
				ft.commitAllowingStateLoss();
			}
		});

	}

	@Override
	public void showNoticeDialogWithOKButton(final String message,
			final int callerId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Literal-message OK dialog without a listener; responses come back through
				// callerId only.
				final AlertManager alertManager = AlertManager.newInstance(
						message, getString(R.string.OK_label), null, callerId);
				final FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.add(alertManager, null);
				ft.commitAllowingStateLoss();
			}
		});

	}

	/*--------------START-----ADS--------------*/

	// Banner and interstitial ads
	private AdView mAdView;

	/**
	 * Created by startAds and set to null when a purchase is recorded; the Handler checks for null
	 * before using it.
	 */
	private InterstitialAd mInterstitialAd;

	/**
	 * Message codes for the Handler, sent by showBannerAds, hideBannerAds, showInterstitialAds and
	 * updateIAPStatus.
	 */
	private final int HIDE_BANNER_ADS = 0;
	private final int SHOW_BANNER_ADS = 1;
	private final int SHOW_INTERSTITIAL_AD = 2;

	/**
	 * Purchase latch: once true it is never reset in this activity, and it blocks both banners and
	 * interstitials. It is saved and restored across recreation.
	 */
	private boolean inAppPurchasesDone = false;

	/**
	 * Created while the activity is constructed on the main thread, so this Handler delivers to
	 * the UI thread's looper. That lets callers on other threads change ad views through it.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case HIDE_BANNER_ADS:
				if (mAdView != null) {
					// Hiding does not check the latch, so it works both before and after a
					// purchase.
					mAdView.setVisibility(View.GONE);
				}
				break;

			case SHOW_BANNER_ADS:
				// The banner is shown only while nothing has been bought and startAds has created
				// the view; before that, the message does nothing.
				if (!inAppPurchasesDone && mAdView != null) {
					mAdView.setVisibility(View.VISIBLE);
				}
				break;

			case SHOW_INTERSTITIAL_AD:
				if (!inAppPurchasesDone && mInterstitialAd != null
						&& mInterstitialAd.isLoaded()) {
					// After showing, a new request loads the next interstitial. If that load is
					// still under way, isLoaded is false and the next show request does nothing.
					mInterstitialAd.show();
					mInterstitialAd.loadAd(new AdRequest.Builder().build());
				}
				break;
			}
		}
	};

	/**
	 * Load success and failure are ignored; readiness is checked with isLoaded when an
	 * interstitial is requested.
	 */
	private AdListener mInterstitialAdListener = new AdListener() {
		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdFailedToLoad(final int errorCode) {
		}
	};

	/**
	 * The ad methods only post messages, so they can be called from any thread.
	 */
	@Override
	public void showBannerAds() {
		handler.sendEmptyMessage(SHOW_BANNER_ADS);
	}

	@Override
	public void hideBannerAds() {
		handler.sendEmptyMessage(HIDE_BANNER_ADS);
	}

	@Override
	public void showInterstitialAds() {
		handler.sendEmptyMessage(SHOW_INTERSTITIAL_AD);
	}

	@Override
	public void updateIAPStatus(final boolean purchased) {
		// This latches. Once a purchase is recorded, later calls do nothing, so ads are never
		// restarted for this activity. While nothing is purchased, each call with false runs
		// startAds, which starts ads only once.
		if (!inAppPurchasesDone) {

			// Example: with no purchase, false leaves the latch open and calls startAds. A later
			// true sets the latch and hides the banner, then removes and destroys the banner view
			// and drops the interstitial on the UI thread.
			inAppPurchasesDone = purchased;

			if (inAppPurchasesDone) {
				handler.sendEmptyMessage(HIDE_BANNER_ADS);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mAdView != null) {
							mLayout.removeView(mAdView);
							mAdView.destroy();
							mAdView = null;
						}
						mInterstitialAd = null;
					}
				});
			} else {
				startAds();
			}
		}
	}

	/*--------------END-----ADS--------------*/

	public void startAds() {
		// Builds both ad units on the UI thread, starts their first loads, and places the banner
		// at top centre above the game view. updateIAPStatus calls this only while
		// inAppPurchasesDone is false.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ads already running (an earlier call) keep their one banner and interstitial.
				if (mAdView != null)
					return;
				// Banner
				mAdView = new AdView(MainActivity.this);
				mAdView.setAdSize(AdSize.BANNER);
				mAdView.setAdUnitId(getResources().getString(
						R.string.admob_banner_ad_id));
				// The banner joins the layout visible by default; SHOW_BANNER_ADS and
				// HIDE_BANNER_ADS toggle it later.
				mAdView.loadAd(new AdRequest.Builder().build());

				// Interstitial
				mInterstitialAd = new InterstitialAd(MainActivity.this);
				mInterstitialAd.setAdListener(mInterstitialAdListener);
				mInterstitialAd.setAdUnitId(getResources().getString(
						R.string.admob_interstitial_ad_id));
				mInterstitialAd
						.loadAd(new AdRequest.Builder().build());

				final RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

				mLayout.addView(mAdView, adLayoutParams);
			}
		});

	}

	public AndroidIAPManager getAndroidIAPManager() {
		return mAndroidIAPManager;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The Facebook helper resumes with the activity. The +1 button is re-initialized with the
		// share link on every resume, even while hidden.
		mUiHelper.onResume();

		if (mPlusOneButton != null) {
			mPlusOneButton.initialize(SHARE_LINK, PLUS_ONE_REQUEST_CODE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		mUiHelper.onPause();
	}

	/**
	 * Content shared by both Facebook paths and by Google+; the link also backs the +1 button.
	 */
	private final String SHARE_LINK = "http://play.google.com/store/apps/details?id=com.lorvino.fightforglory";
	private final String SHARE_NAME = "Fight for Glory: 3D Combat Game";
	private final String SHARE_CAPTION = "Check out this new action-packed, exciting, and addictive Android game";
	private final String SHARE_PICTURE = "http://www.gamestudio.example/wp-content/uploads/2014/02/FightForGlory_Icon.png";
	private final String SHARE_DESC = "Engage in gruesome combats with various fighters to win your way back to glory in this action-packed 3D game";

	/*
	 * Share to Facebook
	 */
	@Override
	public void onFBShareButtonClicked() {
		// Facebook app can present the native share dialog
		if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			// When the Facebook app can show its native share dialog, the content goes through it.
			// The pending call is tracked so its result, returning with FB_SHARE_ACTIVITY_REQUEST,
			// reaches the callback in onActivityResult.
			final FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					this).setLink(SHARE_LINK).setName(SHARE_NAME)
					.setCaption(SHARE_CAPTION).setPicture(SHARE_PICTURE)
					.setDescription(SHARE_DESC)
					.setRequestCode(FB_SHARE_ACTIVITY_REQUEST).build();

			mUiHelper.trackPendingDialogCall(shareDialog.present());

		} else {

			// Otherwise share through the web feed dialog with a Facebook session
			final Session session = Session.getActiveSession();
			// Without the native dialog there are three session cases. An open session shares at
			// once; a session created but not yet opened is opened for reading; an absent or
			// closed one starts a new active session with UI allowed. The last two reach
			// publishFeedDialog through mFacebookCallback once the session opens.
			if (session != null && session.isOpened()) {
				publishFeedDialog();
			} else if (session != null && !session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(this)
						.setCallback(mFacebookCallback));
			} else {
				Session.openActiveSession(this, true, mFacebookCallback);
			}
		}
	}

	/*
	 * Share to Google+
	 */
	@Override
	public void onGoogleShareButtonClicked() {
		// Builds a Google+ share intent with the caption and link. Its result comes back with
		// GOOGLE_SHARE_ACTIVITY_REQUEST, which onActivityResult ignores.
		final Intent shareIntent = new PlusShare.Builder(this)
				.setType("text/plain")
				.setText(SHARE_CAPTION)
				.setContentUrl(
						Uri.parse(SHARE_LINK))
				.getIntent();

		startActivityForResult(shareIntent, GOOGLE_SHARE_ACTIVITY_REQUEST);

	}

	/*
	 * Shares the game through a Facebook web feed dialog using the active
	 * session.
	 */
	private void publishFeedDialog() {

		// Uses the active session for the web feed dialog; both callers reach here only once that
		// session is open.
		final Bundle params = new Bundle();
		params.putString("name", SHARE_NAME);
		params.putString("caption", SHARE_CAPTION);
		params.putString("description", SHARE_DESC);
		params.putString("link", SHARE_LINK);
		params.putString("picture", SHARE_PICTURE);

		final WebDialog feedDialog = new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(), params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(final Bundle values,
							final FacebookException error) {
						// The result is reported only by toast. A post_id means posted, no post_id
						// means the user cancelled in the dialog, and a cancel exception means it
						// was closed. Any other error is shown as a failure.
						if (error == null) {
							final String postId = values
									.getString("post_id");
							if (postId != null) {
								Toast.makeText(MainActivity.this,
										"Shared Successfully",
										Toast.LENGTH_SHORT).show();
							} else {
								// User clicked the Cancel button
								Toast.makeText(getApplicationContext(),
										"Sharing Cancelled", Toast.LENGTH_SHORT)
										.show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(getApplicationContext(),
									"Sharing Cancelled", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Generic, ex: network error
							Toast.makeText(getApplicationContext(),
									"Error Sharing", Toast.LENGTH_SHORT).show();
						}
					}
				}).build();
		feedDialog.show();
	}

	@Override
	public void showGooglePlusOneButton() {
		// Shows the button and initializes it with the share link and PLUS_ONE_REQUEST_CODE;
		// nothing happens if the button does not exist.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mPlusOneButton != null) {
					mPlusOneButton.setVisibility(View.VISIBLE);
					mPlusOneButton.initialize(SHARE_LINK, PLUS_ONE_REQUEST_CODE);
				}
			}
		});

	}

	@Override
	public void hideGooglePlusOneButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hides the button without freeing it, so it keeps its place and can be shown
				// again.
				if (mPlusOneButton != null) {
					mPlusOneButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Starts the wallet flow only when a wallet app is installed; onCreate calls
	 * setApplicationContextSDK before this.
	 */
	public void launchPOA() {
		if (WalletUtils.hasWalletInstalled()) {
			util.startPOA(getApplication(), this);
		}
	}

	/**
	 * Gives the wallet helper the application context rather than the activity itself.
	 */
	public void setApplicationContextSDK() {
		WalletUtils.setContext(getApplicationContext());
	}

}
