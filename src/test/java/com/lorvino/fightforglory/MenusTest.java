/*
 * Drives the game's menus under Robolectric through GameHost, tapping actors by their text or
 * image name and waiting for the expected screen class. Each test starts on a fresh main menu, and
 * start records the managed texture count. backToMainMenu then checks that the screens visited in
 * between released every texture they loaded. Helpers reach into libGDX's Android audio and
 * Robolectric shadows by reflection to see the playing music, the played sounds and the browse
 * intents that were started.
 */
package com.lorvino.fightforglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.host.GameHost;
import com.lorvino.fightforglory.iap.IabHelper;
import com.lorvino.fightforglory.screens.HelpScreen;
import com.lorvino.fightforglory.screens.LaunchRoundFightScreen;
import com.lorvino.fightforglory.screens.MainMenuScreen;
import com.lorvino.fightforglory.screens.MoreScreen;
import com.lorvino.fightforglory.screens.PlayGameScreen;
import com.lorvino.fightforglory.screens.PlayOptionsScreen;
import com.lorvino.fightforglory.screens.SelectCombatArenaScreen;
import com.lorvino.fightforglory.screens.SelectCombatSceneScreen;
import com.lorvino.fightforglory.screens.SelectOpponentCharacter;
import com.lorvino.fightforglory.screens.SelectUserCharacter;
import com.lorvino.fightforglory.screens.SettingsScreen;
import com.lorvino.fightforglory.services.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Play options, the pre-fight and selection screens, settings, help and More. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	private GameHost host;
	/**
	 * Managed texture count while only the main menu is shown; the baseline for leak checks.
	 */
	private int menuTextures;

	@Before
	public void start() {
		// Resets the billing helper before a new game is created, so purchase outcomes do not
		// carry over between tests.
		IabHelper.resetForTest();
		host = new GameHost();
		host.waitFor(MainMenuScreen.class, 10);
		menuTextures = Texture.getNumManagedTextures();
	}

	/** Back to the main menu: the screens in between freed every texture they loaded. */
	private void backToMainMenu() {
		host.tap("Back to Main Menu");
		host.waitFor(MainMenuScreen.class, 5);
		assertEquals("textures left behind", menuTextures, Texture.getNumManagedTextures());
	}

	private void assertShown(String... names) {
		assertTrue(host.describe(), host.texts().containsAll(Arrays.asList(names)));
	}

	private void assertNotShown(String name) {
		assertFalse(host.describe(), host.texts().contains(name));
	}

	/** The next actor after the named label in its table (the control of a settings row). */
	private Actor controlOf(String label) {
		// Matches the label by the name GameHost gives it and returns the sibling right after it,
		// which in a settings row is the control. No matching label fails with the screen
		// described.
		for (Actor a : host.shown())
			if (label.equals(GameHost.name(a))) {
				Group row = a.getParent();
				return row.getChildren().get(row.getChildren().indexOf(a, true) + 1);
			}
		throw new AssertionError("no " + label + ": " + host.describe());
	}

	/** The music playing now, from libGDX's Android audio's own list of tracks. */
	private static List<Music> playingMusic() {
		List<Music> out = new ArrayList<>();
		// Iterates a copy of the audio's private track list, keeping only the tracks that report
		// playing.
		for (Object m : new ArrayList<>((List<?>) ReflectionHelpers.getField(Gdx.audio, "musics")))
			if (((Music) m).isPlaying())
				out.add((Music) m);
		return out;
	}

	/** How many sound effects the Android sound pool has played. */
	private static int soundsPlayed() {
		// Counts the plays recorded by the Robolectric shadow of the sound pool held by Gdx.audio.
		return ((List<?>) ReflectionHelpers.getField(shadowOf((SoundPool) ReflectionHelpers.getField(Gdx.audio, "soundPool")),
				"playedSounds")).size();
	}

	private static Intent nextBrowse() {
		// Each call consumes one started activity, so a second tap needs a second call.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i;
	}

	@Test
	public void quickAndCustomPlayShowHelpOnFirstUseThenPlayOptions() {
		// The first Quick Play shows the two Controls help pages; tapping each page moves on to
		// the play options.
		host.tap("Quick Play");
		host.waitFor(HelpScreen.class, 5);
		host.tap("controls1.jpg");
		host.tap("controls2.jpg");
		host.waitFor(PlayOptionsScreen.class, 5);
		assertShown("Single Round", "Best of Three", "Tournament", "Back to Main Menu");
		// Quick Play sets quick mode; Custom Play clears it below.
		assertTrue(host.game().isQuickMode());

		// Help came once: Custom Play now goes straight to the options, in custom mode.
		backToMainMenu();
		host.tap("Custom Play");
		host.waitFor(PlayOptionsScreen.class, 5);
		assertFalse(host.game().isQuickMode());
		host.tap("Single Round");
		// In custom mode a round goes to the pre-fight screen rather than straight into the fight.
		host.waitFor(LaunchRoundFightScreen.class, 5);
		assertShown("Single Round", "You: Hunter", "Opponent: Prince", "Combat Arena: Combat Zone",
				"Combat Scene: Morning Glory", "Back", "Next");
		host.tap("Back");
		host.waitFor(PlayOptionsScreen.class, 5);

		// Quick mode: the fight starts at once between two different unlocked fighters.
		host.tap("Back to Main Menu");
		host.tap("Quick Play");
		host.waitFor(PlayOptionsScreen.class, 5);
		host.tap("Single Round");
		host.waitFor(PlayGameScreen.class, 5);
		// Both fighters chosen in quick mode are unlocked, which the profile records as 1 for
		// each.
		Profile profile = host.game().getProfileManager().retrieveProfile();
		assertNotEquals(host.game().getUserCharacterModel(), host.game().getOpponentCharacterModel());
		assertEquals(1, (int) profile.getCharacters().get(host.game().getUserCharacterModel().name()));
		assertEquals(1, (int) profile.getCharacters().get(host.game().getOpponentCharacterModel().name()));
	}

	@Test
	public void preFightSelectionScreensBrowseLockAndSelect() {
		host.tap("Custom Play");
		host.tap("controls1.jpg");
		host.tap("controls2.jpg");
		host.tap("Single Round");
		host.waitFor(LaunchRoundFightScreen.class, 5);
		// Baseline on the pre-fight screen; the selection screens and arrow taps below must leave
		// the count where it is.
		int textures = Texture.getNumManagedTextures();

		// Your fighter: Prince (the opponent) is left out; Beast is locked.
		host.tap("hunterprofile.png");
		host.waitFor(SelectUserCharacter.class, 5);
		assertShown("Select Your Player", "Hunter", "Select", "Unlock");
		// Hunter is available, so no lock marker shows. A locked fighter shows locked instead of
		// Select.
		assertNotShown("locked");
		host.tap("rightarrow");
		assertShown("Beast", "locked");
		assertNotShown("Select");
		host.tap("rightarrow");
		assertShown("Hermit", "Select");
		assertNotShown("locked");
		// Unlock starts the purchase of premium (here the store refuses it).
		host.tap("Unlock");
		// Gives the refused purchase time to finish and its dialog time to appear.
		host.play(0.2);
		assertEquals(Arrays.asList("The purchase did not go through.", "OK"), GameHost.dialogTexts());
		host.tap("OK");
		host.tap("Select");
		host.waitFor(LaunchRoundFightScreen.class, 5);
		assertShown("You: Hermit", "Opponent: Prince");

		host.tap("princeprofile.png");
		host.waitFor(SelectOpponentCharacter.class, 5);
		assertShown("Select Enemy Player", "Prince");
		// One step left from Prince lands on Hunter.
		host.tap("leftarrow");
		host.tap("Select");
		host.waitFor(LaunchRoundFightScreen.class, 5);
		assertShown("You: Hermit", "Opponent: Hunter");

		host.tap("combatzoneprofile.png");
		host.waitFor(SelectCombatArenaScreen.class, 5);
		host.tap("rightarrow");
		host.tap("Select");
		host.waitFor(LaunchRoundFightScreen.class, 5);
		assertShown("Combat Arena: Death Arena");

		host.tap("morninggloryprofile.png");
		host.waitFor(SelectCombatSceneScreen.class, 5);
		host.tap("leftarrow");
		host.tap("Select");
		host.waitFor(LaunchRoundFightScreen.class, 5);
		assertShown("You: Hermit", "Opponent: Hunter", "Combat Arena: Death Arena", "Combat Scene: Devils Night");
		assertEquals("textures left by the arrows and screens", textures, Texture.getNumManagedTextures());

		// You now play the last fighter, who was the opponent: the enemy list starts at its first.
		host.game().setOpponentCharacterModel(CharacterModel.VICTOR);
		host.game().setUserCharacterModel(CharacterModel.VICTOR);
		// Built directly rather than reached by taps, so the two setters above decide where its
		// list starts.
		host.game().setScreen(new SelectOpponentCharacter(host.game()));
		assertShown("Select Enemy Player", "Hunter");
	}

	@Test
	public void settingsAreSavedAndAppliedAtOnce() throws Exception {
		// The preferences file the game saves settings in, read back to check that each change is
		// stored at once.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fightforglory",
				Context.MODE_PRIVATE);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		host.tap("settings");
		host.waitFor(SettingsScreen.class, 5);
		assertShown("Settings", "50%", "Easy");
		// The tap that opened Settings vibrated and played a sound, and the menu track is playing
		// at the default half volume.
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(1, playingMusic().size());
		assertEquals(0.5f, playingMusic().get(0).getVolume(), 0.01f);
		assertTrue(soundsPlayed() > 0);

		Actor volume = controlOf("Volume");
		// A touch at the right end of the slider sets its maximum: 100%, saved as 1.0 and applied
		// to the playing track at once.
		host.touch(volume, volume.getWidth() - 1, volume.getHeight() / 2);
		assertShown("100%");
		assertEquals(1f, prefs.getFloat("volume", 0), 0.01f);
		assertEquals(1f, playingMusic().get(0).getVolume(), 0.01f);

		Actor difficulty = controlOf("Difficulty");
		// The right end of the difficulty slider is Difficult, which is saved as 3.
		host.touch(difficulty, difficulty.getWidth() - 1, difficulty.getHeight() / 2);
		assertShown("Difficult");
		assertEquals(3, prefs.getInt("difficulty", 0));

		// Unchecking Music stops the track, so nothing plays afterwards.
		host.touch(controlOf("Music"));
		assertFalse(prefs.getBoolean("music.enabled", true));
		assertEquals(0, playingMusic().size());
		// Counted before FX is turned off. The equal count below shows that the FX and Vibration
		// taps themselves played no sound.
		int sounds = soundsPlayed();
		host.touch(controlOf("FX"));
		assertFalse(prefs.getBoolean("sound.enabled", true));
		host.touch(controlOf("Vibration"));
		assertFalse(prefs.getBoolean("vibrate.enabled", true));
		assertEquals(sounds, soundsPlayed());

		// Let the last vibration run out: from now on taps are silent and still.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(vibrator).isVibrating());
		host.tap("Back to Main Menu");
		host.waitFor(MainMenuScreen.class, 5);
		host.tap("settings");
		host.waitFor(SettingsScreen.class, 5);
		// Reopening Settings neither vibrated nor played a sound, and the music stays off.
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(0, playingMusic().size());
		assertEquals(sounds, soundsPlayed());
		// The screen shows what was saved.
		assertShown("100%", "Difficult");
		// Each checkbox is the control right after its label, and each one comes back unchecked,
		// as saved.
		assertFalse(((CheckBox) controlOf("Music")).isChecked());
		assertFalse(((CheckBox) controlOf("FX")).isChecked());
		assertFalse(((CheckBox) controlOf("Vibration")).isChecked());
		backToMainMenu();
	}

	@Test
	public void helpPagesTurnAndEulaAndCreditsOpenTheBrowser() {
		host.tap("help");
		host.waitFor(HelpScreen.class, 5);
		assertShown("Controls", "Game Modes", "FAQs", "EULA", "Credits", "Back to Main Menu");
		// Each section's name opens its first page, tapping page 1 turns to page 2, and tapping
		// page 2 closes the pages while the help screen stays.
		for (String[] section : new String[][] { { "Controls", "controls" }, { "Game Modes", "gamemodes" },
				{ "FAQs", "faqs" } }) {
			host.tap(section[0]);
			assertShown(section[1] + "1.jpg");
			host.tap(section[1] + "1.jpg");
			assertShown(section[1] + "2.jpg");
			host.tap(section[1] + "2.jpg");
			assertNotShown(section[1] + "2.jpg");
			assertTrue(host.describe(), host.screen() instanceof HelpScreen);
		}

		host.tap("EULA");
		// EULA and Credits each start a view intent; nextBrowse consumes one intent per tap.
		assertEquals("http://www.gamestudio.example/fight-for-glory-eula/", nextBrowse().getDataString());
		host.tap("Credits");
		assertEquals("http://www.gamestudio.example/fight-for-glory/", nextBrowse().getDataString());
		backToMainMenu();
	}

	@Test
	public void moreTilesOpenTheStoreOrSayNothingCanOpenIt() {
		host.tap("More");
		host.waitFor(MoreScreen.class, 5);
		assertShown("More Games");
		host.tap("cih_cross_launcher");
		assertEquals("market://details?id=com.example.coininhole2d.android", nextBrowse().getDataString());
		host.tap("bot_cross_launcher");
		assertEquals("market://details?id=com.example.battletank.android", nextBrowse().getDataString());

		// No store or browser on the device.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.tap("bot_cross_launcher");
		// One frame lets the error dialog appear.
		host.frame();
		assertEquals(Arrays.asList("No application was found to open market://details?id=com.example.battletank.android.",
				"OK"), GameHost.dialogTexts());
		host.tap("OK");
		assertNull(GameHost.dialog());
		backToMainMenu();
	}
}
