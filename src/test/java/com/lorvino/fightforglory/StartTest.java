/*
 * Tests the game's first start, its stored profile and the back key, each booting the game through
 * its own GameHost. The first test checks the splash, then the main menu, a fresh profile on disk,
 * the ad banner in the view tree and the launch counter in the "apprater" preferences. The second
 * plants unreadable profile files, expects each to be replaced by a fresh one, then changes a
 * score in memory and polls the file until the pause has written it. The third walks the back key
 * through the exit dialog.
 */
package com.lorvino.fightforglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.google.android.gms.ads.AdView;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.host.GameHost;
import com.lorvino.fightforglory.iap.IabHelper;
import com.lorvino.fightforglory.screens.MainMenuScreen;
import com.lorvino.fightforglory.screens.SplashScreen;
import com.lorvino.fightforglory.services.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The start, the profile, and the back key with its dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void nothingOwned() {
		// A purchase owned from another test would make the fresh profile premium.
		IabHelper.resetForTest();
	}

	/** Gdx.files.local is the app's files folder. */
	private static File profileFile() {
		// Tests that write this file themselves must first create its "assets" parent folder, as
		// the unreadable-profile loop does.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "assets/profile-v1.json");
	}

	/** The stored profile: the file must hold Base64 of the profile's JSON. */
	private static Profile storedProfile() throws Exception {
		String text = new String(Files.readAllBytes(profileFile().toPath()), StandardCharsets.UTF_8).trim();
		// Only the character set is checked: letters, digits, '/', '+' and '='. A file holding
		// plain JSON fails here on its braces and quotes, before any decoding.
		assertTrue("not Base64: " + text, text.matches("[A-Za-z0-9/+=]+"));
		String json = Base64Coder.decodeString(text);
		assertTrue(json, json.startsWith("{"));
		return new Json().fromJson(Profile.class, json);
	}

	/**
	 * Unboxing the map values means a missing character key throws NullPointerException instead of
	 * failing an assert.
	 */
	private static void assertFresh(Profile p) {
		assertTrue(p.isFirstTimeUse());
		assertEquals(1, (int) p.getCharacters().get(CharacterModel.HUNTER.name()));
		assertEquals(0, (int) p.getCharacters().get(CharacterModel.BEAST.name()));
		assertFalse(p.isPremiumVersionUnlocked());
	}

	/**
	 * Depth-first search in child order; returns the first AdView met, or null when the tree holds
	 * none.
	 */
	private static AdView findAd(View v) {
		if (v instanceof AdView)
			return (AdView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdView ad = findAd(((ViewGroup) v).getChildAt(i));
				if (ad != null)
					return ad;
			}
		return null;
	}

	@Test
	public void startShowsSplashThenMainMenuWithFreshProfileBannerAndLaunchCount() throws Exception {
		GameHost host = new GameHost();
		host.frame();
		// One frame is enough for the splash to be the current screen.
		assertTrue(host.describe(), host.screen() instanceof SplashScreen && host.texts().contains("logo"));

		host.waitFor(MainMenuScreen.class, 10);
		assertTrue(host.describe(), host.texts().containsAll(
				Arrays.asList("Quick Play", "Custom Play", "Unlock", "Online Scores", "More")));

		assertFresh(storedProfile());

		AdView banner = findAd(host.activity.getWindow().getDecorView());
		assertTrue("no banner in the layout", banner != null && banner.getVisibility() == View.VISIBLE);
		assertTrue(banner.getText().toString(), banner.getText().toString().startsWith("Ad: "));

		// A single start must leave launch_count at exactly 1; the default 0 makes a missing key
		// fail too.
		assertEquals(1, host.activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));
	}

	@Test
	public void unreadableProfileIsReplacedAndProfileIsSavedOnPause() throws Exception {
		// A profile cut short (as by a crash while writing), an empty file, text that is no profile.
		GameHost host = null;
		// None of the three is Base64 of a JSON object, so each fresh GameHost must overwrite the
		// file. The last host is kept for the pause check that follows the loop.
		for (String stored : new String[] { "{\"CHARACTERS\":{\"HUNTER\":", "", "@@ not a profile @@" }) {
			// The first round may run before any game has created the folder.
			profileFile().getParentFile().mkdirs();
			Files.write(profileFile().toPath(), stored.getBytes(StandardCharsets.UTF_8));
			host = new GameHost();
			host.waitFor(MainMenuScreen.class, 10);
			assertFresh(storedProfile());
		}

		// Progress held in memory reaches the file when the activity pauses.
		host.game().getProfileManager().retrieveProfile().getScores().put(Profile.HIGHEST_SCORE_EASY_MODE, 4321L);
		host.controller.pause();
		// onPause returns once the GL thread has picked up the pause; the game saves right after.
		long end = System.nanoTime() + 5_000_000_000L;
		while (System.nanoTime() < end && !savedScore(4321L))
			Thread.sleep(20);
		assertEquals(4321L, (long) storedProfile().getScores().get(Profile.HIGHEST_SCORE_EASY_MODE));
	}

	private static boolean savedScore(long score) {
		try {
			// A missing score gives null, and unboxing it for == throws, which the catch below
			// turns into false, as it does for a half-written file.
			return storedProfile().getScores().get(Profile.HIGHEST_SCORE_EASY_MODE) == score;
		} catch (Exception | AssertionError e) {
			return false; // still being written
		}
	}

	@Test
	public void backKeyAsksBeforeExitAndOnlyYesFinishes() {
		GameHost host = new GameHost();
		host.frame();

		// The dialog is read only after a frame has run.
		host.activity.onBackPressed();
		host.frame();
		assertEquals(Arrays.asList("Do you want to exit the game?", "Yes", "No"), GameHost.dialogTexts());
		host.tap("No");
		assertNull(GameHost.dialog());
		assertFalse(host.activity.isFinishing());

		// Only Yes may finish the activity; after No it was still running.
		host.activity.onBackPressed();
		host.tap("Yes");
		assertTrue(host.activity.isFinishing());
	}
}
