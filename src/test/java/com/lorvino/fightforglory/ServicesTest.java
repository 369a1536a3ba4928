/*
 * Exercises the game's platform services under Robolectric: Google Play Games sign-in and pushes,
 * the in-app premium purchase, sharing, ads and the AppCoins wallet broadcast. Tests drive
 * GameHost by taps and frames and poll with until. The billing helper and the active Facebook
 * session are reset before and after every test, so neither leaks into another test. The saved
 * profile is read back from its local file, which holds Base64-encoded JSON.
 */
package com.lorvino.fightforglory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appcoins.util;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;
import com.lorvino.fightforglory.achievements.AndroidAchievementsManager;
import com.lorvino.fightforglory.achievements.GameHelper;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.gameplay.Achievement;
import com.lorvino.fightforglory.gameplay.Leaderboard;
import com.lorvino.fightforglory.host.GameHost;
import com.lorvino.fightforglory.iap.IabHelper;
import com.lorvino.fightforglory.screens.BaseScreen;
import com.lorvino.fightforglory.screens.MainMenuScreen;
import com.lorvino.fightforglory.screens.PlayGameScreen;
import com.lorvino.fightforglory.screens.ScoresScreen;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Product id of the premium unlock; making it purchasable lets the store accept the purchase.
	 */
	private static final String PREMIUM = "unlock_premium";

	@Before
	@After
	public void resetServices() {
		IabHelper.resetForTest();
		Session.setActiveSession(null);
	}

	private static GameHost start() {
		GameHost host = new GameHost();
		host.waitFor(MainMenuScreen.class, 20);
		host.play(0.3); // the menu is laid out
		return host;
	}

	private static void until(GameHost host, String what, BooleanSupplier condition) {
		// The deadline is ten real seconds, not game time. Each failed check advances the game
		// 0.05 s, and the assertion describes the screen once time runs out.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue(what + ": " + host.describe(), System.nanoTime() < end);
			host.play(0.05);
		}
	}

	private static String dialogText() {
		return String.join("\n", GameHost.dialogTexts());
	}

	/** The views of a type in the activity's layout (game view, +1 button, banners). */
	private static <T extends View> List<T> views(Activity activity, Class<T> type) {
		List<T> out = new ArrayList<>();
		// The content view's first child is the activity's own layout, and only its direct
		// children are searched.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++)
			if (type.isInstance(layout.getChildAt(i)))
				out.add(type.cast(layout.getChildAt(i)));
		return out;
	}

	private static List<AdView> banners(Activity activity) {
		return views(activity, AdView.class);
	}

	private static boolean bannerShown(Activity activity) {
		return banners(activity).stream().anyMatch(v -> v.getVisibility() == View.VISIBLE);
	}

	private static Profile savedProfile() {
		String text = Gdx.files.local(ProfileManager.PROFILE_DATA_FILE).readString();
		// Decoding the Base64 text gives the JSON of a Profile.
		return new Json().fromJson(Profile.class, Base64Coder.decodeString(text));
	}

	private static boolean allUnlocked(Profile profile) {
		for (CharacterModel c : CharacterModel.values())
			if (profile.getCharacters().get(c.name()) != Profile.ENTITY_AVAILABLE)
				return false;
		for (CombatArenaModel a : CombatArenaModel.values())
			if (profile.getCombatArenas().get(a.name()) != Profile.ENTITY_AVAILABLE)
				return false;
		return true;
	}

	private static GoogleApiClient client(GameHost host) {
		// Reaches the activity's private game helper by reflection to inspect the scores and
		// achievements its client recorded.
		return ((GameHelper) ReflectionHelpers.getField(host.activity, "mGameHelper")).getApiClient();
	}

	/** Sign in and out on the Scores screen, pushes on sign-in, Games screens only when signed in. */
	@Test
	public void onlineScores() {
		GameHost host = start();
		Profile profile = new Profile();
		// Saved before opening Scores, so sign-in has one score and one achievement to push.
		profile.updateScore(Profile.HIGHEST_SCORE_EASY_MODE, 120L);
		profile.updateAchievement(Profile.TEN_CONS_WINS_EASY_MODE, 1);
		ProfileManager.persist(profile);

		host.tap("Online Scores");
		host.waitFor(ScoresScreen.class, 5);
		host.play(0.3);
		// Baseline once the first Scores screen is laid out, used to check that this screen is
		// freed when it is replaced.
		int textures = Texture.getNumManagedTextures();
		host.tap("Achievements");
		// While signed out, Achievements shows a notice instead of opening Games.
		until(host, "sign-in notice", () -> dialogText().contains("Sign in to Google Play Games to see your achievements."));
		host.tap("OK");
		until(host, "notice closed", () -> GameHost.dialog() == null);

		host.tap("Sign-In");
		until(host, "signed in", () -> host.texts().contains("Sign-Out"));
		GoogleApiClient client = client(host);
		// Sign-in pushed the saved score to the easy top-scorer board and unlocked the one saved
		// achievement.
		assertEquals(Long.valueOf(120), client.getSubmittedScores().get(Leaderboard.TOP_SCORER_EASY.getId()));
		assertEquals(Collections.singleton(Achievement.TEN_CONS_WINS_EASY.getId()), client.getUnlockedAchievements());

		Profile later = new Profile(); // a later win, pushed before the Games screen opens
		later.updateAchievement(Profile.THREE_CONS_WINS_WITHIN_2_MIN_EASY_MODE, 1);
		ProfileManager.persist(later);
		host.tap("Leaderboards");
		// Checked without waiting: Leaderboards pushes before it opens the Games activity.
		assertTrue(client.getUnlockedAchievements().contains(Achievement.THREE_CONS_WINS_WITHIN_TWO_MIN_EASY.getId()));
		ShadowActivity.IntentForResult games = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_VIEW_LEADERBOARDS, games.intent.getAction());
		assertEquals(AndroidAchievementsManager.RC_ACHIEVEMENTS_LEADERBOARDS, games.requestCode);
		BaseScreen before = host.screen();
		// Returning from the Games activity builds a new Scores screen, and the old screen's
		// disposal brings the texture count back to the baseline.
		shadowOf(host.activity).receiveResult(games.intent, Activity.RESULT_OK, null);
		until(host, "back on a new Scores screen", () -> host.screen() != before && host.screen() instanceof ScoresScreen);
		assertEquals("the first Scores screen's textures are freed", textures, Texture.getNumManagedTextures());

		host.play(0.3);
		host.tap("Sign-Out");
		until(host, "signed out", () -> host.texts().contains("Sign-In"));
		// Sign-out disconnects the same client that sign-in used.
		assertFalse(client.isConnected());
	}

	/** Unpaid, the purchase fails; paid, everything unlocks, the ads go and the menu shows. */
	@Test
	public void unlockFailsUnpaidThenUnlocksEverything() {
		GameHost host = start();
		// The free version shows a banner.
		assertTrue(bannerShown(host.activity));
		host.tap("Unlock");
		until(host, "failure dialog", () -> dialogText().contains("The purchase did not go through."));
		host.tap("OK");
		// A refused purchase saves nothing premium.
		assertFalse(savedProfile().isPremiumVersionUnlocked());

		IabHelper.setPurchasableForTest(PREMIUM);
		// Kept so the menu rebuilt after the purchase can be told apart from this one.
		BaseScreen menu = host.screen();
		host.tap("Unlock");
		until(host, "success dialog", () -> dialogText().contains("Thank you!"));
		host.tap("OK");
		until(host, "a new main menu", () -> host.screen() != menu && host.screen() instanceof MainMenuScreen);
		assertTrue(allUnlocked(savedProfile()));
		// Once paid, the banner views are removed from the layout, not only hidden.
		assertTrue(banners(host.activity).isEmpty());

		// the player leaves the game for a moment: the purchase stays in the saved profile
		host.controller.pause();
		host.controller.resume();
		host.play(0.2);
		assertTrue(allUnlocked(savedProfile()));
	}

	/** Restore: after Unlock, a new profile checks the inventory and applies the owned premium purchase. */
	@Test
	public void newProfileRestoresOwnedPremium() {
		IabHelper.setPurchasableForTest(PREMIUM);
		GameHost bought = start();
		bought.tap("Unlock");
		until(bought, "unlocked", () -> allUnlocked(savedProfile()));
		// The second GameHost starts without a saved profile while the billing helper still holds
		// the purchase.
		Gdx.files.local(ProfileManager.PROFILE_DATA_FILE).delete();
		GameHost host = start();
		// The loading dialog was shown during the restore and is already closed once the menu is
		// up.
		assertTrue(ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.dialogMessage))
				.anyMatch(v -> v != null && v.getText().toString().startsWith("Loading your game settings")));
		assertNull(GameHost.dialog());
		assertTrue(allUnlocked(savedProfile()));
		assertTrue(banners(host.activity).isEmpty());
	}

	/** Google+ share intent, the +1 button with the main menu, Facebook by feed dialog or app. */
	@Test
	public void share() {
		GameHost host = start();
		// The +1 button is a view beside the game view and is visible with the main menu.
		PlusOneButton plusOne = views(host.activity, PlusOneButton.class).get(0);
		assertEquals(View.VISIBLE, plusOne.getVisibility());

		host.tap("google_share");
		// Google sharing starts a send intent for a result; its text carries the game's package
		// id.
		Intent plus = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND, plus.getAction());
		assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.lorvino.fightforglory"));

		host.tap("facebook_share");
		// Without the Facebook app, a feed web dialog opens, and its Share button reports success
		// by toast.
		until(host, "feed dialog", () -> GameHost.dialog() instanceof WebDialog);
		host.tap("Share");
		assertEquals("Shared Successfully", ShadowToast.getTextOfLatestToast());

		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		// Once the Facebook app package is installed, sharing starts an explicit intent to that
		// app with request code 8001.
		shadowOf(host.activity.getPackageManager()).installPackage(facebookApp);
		host.tap("facebook_share");
		ShadowActivity.IntentForResult fb = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.katana", fb.intent.getPackage());
		assertEquals(8001, fb.requestCode);

		host.tap("Online Scores");
		host.waitFor(ScoresScreen.class, 5);
		// One frame applies the screen change. INVISIBLE hides the +1 button but keeps its place
		// in the layout.
		host.frame();
		assertEquals(View.INVISIBLE, plusOne.getVisibility());
	}

	/** The banner leaves the help pages and comes back; an interstitial before a fight, none after the purchase. */
	@Test
	public void ads() {
		GameHost host = start();
		assertTrue(bannerShown(host.activity));
		host.tap("Quick Play");
		// The help pages hide the banner while they are up, and it returns after the last page.
		host.tap("controls1.jpg");
		assertFalse(bannerShown(host.activity));
		host.tap("controls2.jpg");
		assertTrue(bannerShown(host.activity));

		host.tap("Single Round");
		host.waitFor(PlayGameScreen.class, 5);
		// In the free version the fight opens an interstitial, which is closed before leaving
		// through exit and Yes.
		until(host, "interstitial", () -> dialogText().contains("Ad: interstitial"));
		host.tap("Close");
		host.tap("exit");
		host.tap("Yes");
		host.waitFor(MainMenuScreen.class, 5);
		host.play(0.3);

		IabHelper.setPurchasableForTest(PREMIUM);
		host.tap("Unlock");
		host.tap("OK");
		// After the purchase the banner is removed, and the next fight opens no dialog within half
		// a second.
		until(host, "banner removed", () -> banners(host.activity).isEmpty());
		host.play(0.3);
		host.tap("Quick Play");
		host.tap("Single Round");
		host.waitFor(PlayGameScreen.class, 5);
		host.play(0.5);
		assertNull(dialogText(), GameHost.dialog());
	}

	/** A recorded purchase keeps ads away in the re-created activity, whatever the saved profile says. */
	@Test
	public void purchaseFlagSurvivesRecreation() {
		GameHost host = new GameHost();
		// Reports a purchase straight to the activity without touching the profile, which stays
		// free.
		host.activity.updateIAPStatus(true);
		host.frame();
		assertTrue(banners(host.activity).isEmpty());
		assertFalse(savedProfile().isPremiumVersionUnlocked());
		host.recreate(); // the new game reports the free profile: updateIAPStatus(false)
		host.frame();
		// No banner comes back, even though the new game reported the free profile.
		assertTrue(banners(host.activity).isEmpty());
	}

	/** With the AppCoins wallet installed, the start asks it to start the proof of attention. */
	@Test
	public void appCoinsWalletStartsProofOfAttention() {
		PackageInfo wallet = new PackageInfo();
		wallet.packageName = "com.appcoins.wallet";
		// The wallet package is installed before the game starts, so the start broadcasts to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
		new GameHost();
		// The broadcast must target the wallet package and name this game's package in its extra.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertTrue(sent.toString(), sent.stream().anyMatch(i -> util.ACTION_START_POA.equals(i.getAction())
				&& "com.appcoins.wallet".equals(i.getPackage())
				&& "com.lorvino.fightforglory".equals(i.getStringExtra(util.EXTRA_PACKAGE_NAME))));
	}

	/** Pending achievements go all at once and are marked sent; dirty scores go once; nothing while signed out. */
	@Test
	public void achievementsArePushedAllAtOnceAndMarkedSent() {
		// No wait for the menu: the test calls the achievements manager directly.
		GameHost host = new GameHost();
		AndroidAchievementsManager achievements = (AndroidAchievementsManager) host.game().getAchievementsManager();
		GoogleApiClient client = client(host);
		Profile profile = new Profile();
		profile.updateScore(Profile.QUICKEST_WIN_MEDIUM_MODE, 0L);
		profile.updateAchievement(Profile.TEN_CONS_WINS_EASY_MODE, 1);
		profile.updateAchievement(Profile.FIVE_CONS_TOURNAMENT_WINS_DIFFICULT_MODE, 1);
		// Signed out, the push sends nothing.
		achievements.pushAccomplishmentsToServer(profile);
		assertTrue(client.getUnlockedAchievements().isEmpty());

		// Sign-in completes within one frame.
		achievements.onSignInButtonClicked();
		host.frame();
		achievements.pushAccomplishmentsToServer(profile);
		assertEquals(new HashSet<>(Arrays.asList(Achievement.TEN_CONS_WINS_EASY.getId(),
				Achievement.FIVE_CONS_TOURNAMENT_WIN_DIFFICULT.getId())), client.getUnlockedAchievements());
		// A score of 0 is still submitted, as the one entry for the quickest medium win shows.
		assertEquals(Collections.singletonMap(Leaderboard.QUICKEST_WIN_MEDIUM.getId(), 0L), client.getSubmittedScores());
		Profile saved = savedProfile();
		// Sent achievements are saved as -1.
		assertEquals(-1, (int) saved.getAchievements().get(Profile.TEN_CONS_WINS_EASY_MODE));
		assertEquals(-1, (int) saved.getAchievements().get(Profile.FIVE_CONS_TOURNAMENT_WINS_DIFFICULT_MODE));

		// The recorded calls are cleared, so the second push of the same profile can be shown to
		// send nothing again.
		client.getSubmittedScores().clear();
		client.getUnlockedAchievements().clear();
		achievements.pushAccomplishmentsToServer(profile);
		assertTrue(client.getUnlockedAchievements().isEmpty());
		assertTrue(client.getSubmittedScores().isEmpty());
	}

	/** Another product fails: nothing unlocks, the one banner stays. */
	@Test
	public void unknownProductFails() {
		GameHost host = new GameHost();
		host.frame();
		// A purchase report for a product other than premium.
		host.activity.updatePurchaseStatus("coins_100");
		host.frame();
		assertTrue(host.screen() instanceof MainMenuScreen);
		assertFalse(savedProfile().isPremiumVersionUnlocked());
		assertTrue(bannerShown(host.activity));
		// The failed report added no second banner; exactly one stays.
		assertEquals(1, banners(host.activity).size());
	}
}
