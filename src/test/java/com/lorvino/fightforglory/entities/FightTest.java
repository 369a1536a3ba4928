/*
 * Tests fights, Best of Three and the arena views with the game running under GameHost.
 * MathUtils.random is replaced before each test by a PinnedRandom and restored after. Helpers send
 * real touch events to stage actors, advance time with host.play and read fighters through the
 * private gameRenderer field. Some steps skip most of a fight by lowering health directly, then
 * let the game finish the round its own way. The checks cover scores, saved profile entries, freed
 * textures, the paused clock, the hit rules, the camera cycle and the debug drawing, which is
 * counted through a proxy around Gdx.gl20.
 */
package com.lorvino.fightforglory.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.GameRenderer;
import com.lorvino.fightforglory.GameStage;
import com.lorvino.fightforglory.TryEntityRenderer;
import com.lorvino.fightforglory.host.GameHost;
import com.lorvino.fightforglory.screens.BaseScreen;
import com.lorvino.fightforglory.screens.GameOverScreen;
import com.lorvino.fightforglory.screens.MainMenuScreen;
import com.lorvino.fightforglory.screens.PlayGameScreen;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.ProfileManager;
import com.lorvino.fightforglory.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The fight, Best of Three, and the arena views. In this package so a test can
 * lower a fighter's health with Character.decrementHealth (Character has no public setter) to
 * skip most of a fight. The opponent's randomness is pinned: it always picks a stomach punch and
 * blocks only when told to.
 */
@RunWith(RobolectricTestRunner.class)
public class FightTest {
	/** nextInt(n) gives n - 1: OpponentCharacter's last offence, the stomach punch. */
	static class PinnedRandom extends Random {
		/**
		 * Tests set this to 0 to make the opponent block and put 0.99 back afterwards.
		 */
		float next = 0.99f; // above every difficulty's block chance

		@Override public float nextFloat() { return next; }

		@Override public int nextInt(int bound) { return bound - 1; }
	}

	/**
	 * Captured when the test instance is built and put back after each test, so later tests get
	 * normal randomness again.
	 */
	private final Random original = MathUtils.random;
	private final PinnedRandom random = new PinnedRandom();
	private GameHost host;
	private String clock;

	@Before public void pinRandom() { MathUtils.random = random; }

	@After public void restoreRandom() { MathUtils.random = original; }

	/**
	 * The deadline is real time from nanoTime, not game time; each step advances the game by 0.02
	 * and checks again.
	 */
	private void until(String what, double seconds, BooleanSupplier condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end)
				throw new AssertionError("timed out waiting for " + what + ": " + host.describe());
			host.play(0.02);
		}
	}

	/** Closes the interstitial, waits for the fight's HUD and returns the screen's renderer. */
	private GameRenderer hud() throws ReflectiveOperationException {
		// The interstitial shown before a fight is closed first; the HUD counts as up once "punch"
		// is among the texts.
		host.tap("Close");
		until("the HUD", 15, () -> host.texts().contains("punch"));
		host.play(0.1);
		Field f = PlayGameScreen.class.getDeclaredField("gameRenderer");
		f.setAccessible(true);
		return (GameRenderer) f.get(host.screen());
	}

	/**
	 * Depth-first collection into out, which is returned so callers can index into it directly.
	 */
	private static <T extends Actor> List<T> actors(Actor actor, Class<T> type, List<T> out) {
		if (type.isInstance(actor))
			out.add(type.cast(actor));
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				actors(child, type, out);
		return out;
	}

	private Vector2 screenPoint(Actor a, float dx) {
		// The actor's centre, moved dx along local x, is mapped to stage and then to screen
		// coordinates, the kind of point GameHost.touch receives.
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2 + dx, a.getHeight() / 2));
		return host.stage().stageToScreenCoordinates(p);
	}

	/** n taps in one frame, so the game's tap counter sees them as one burst. */
	private void taps(String button, int n) {
		// Picks the first shown actor with that name; get() throws if none is showing.
		Vector2 p = screenPoint(host.shown().stream().filter(a -> button.equals(GameHost.name(a))).findFirst().get(), 0);
		for (int i = 0; i < n; i++) {
			GameHost.touch(MotionEvent.ACTION_DOWN, p);
			GameHost.touch(MotionEvent.ACTION_UP, p);
		}
		host.frame();
	}

	/** Pushes the touchpad's knob sideways (dx > 0 is right) for the given time. */
	private void walk(float dx, double seconds) {
		Touchpad pad = actors(host.stage().getRoot(), Touchpad.class, new ArrayList<>()).get(0);
		GameHost.touch(MotionEvent.ACTION_DOWN, screenPoint(pad, 0));
		// A frame passes between the press and the drag, and the knob stays pushed for the whole
		// play(seconds).
		host.frame();
		GameHost.touch(MotionEvent.ACTION_MOVE, screenPoint(pad, dx));
		host.play(seconds);
		GameHost.touch(MotionEvent.ACTION_UP, screenPoint(pad, dx));
		host.frame();
	}

	/** The user's score label (the left one). */
	private String userScore() {
		return host.texts().stream().filter(t -> t.startsWith("Score: ")).findFirst().get();
	}

	/**
	 * Plays until the round's screen goes; returns the dying fighter's actions seen meanwhile and
	 * keeps the HUD's last clock.
	 */
	private List<CharacterAction> playOut(Character dying) {
		BaseScreen round = host.screen();
		List<CharacterAction> seen = new ArrayList<>();
		// Records each change of the dying fighter's action, skipping repeats. Any m:ss text
		// updates clock, and the previous value is kept on frames without one.
		until("the round's end", 15, () -> {
			if (host.screen() != round)
				return true;
			if (seen.isEmpty() || seen.get(seen.size() - 1) != dying.getCurrentAction())
				seen.add(dying.getCurrentAction());
			clock = host.texts().stream().filter(t -> t.matches("\\d+:\\d\\d")).findFirst().orElse(clock);
			return false;
		});
		return seen;
	}

	private void lowerTo(Character c, float share) {
		// Health ends at share of the initial health: with initial 100, current 90 and share 0.25,
		// the decrement is 90 - 25 = 65, leaving 25.
		c.decrementHealth(c.getCurrentHealthScore() - c.getInitialHealthScore() * share);
	}

	private static Profile savedProfile() {
		// Same stored format as the profile file: Base64 of the profile's JSON.
		String text = Gdx.files.local(ProfileManager.PROFILE_DATA_FILE).readString();
		return new Json().fromJson(Profile.class, Base64Coder.decodeString(text.trim()));
	}

	private static int seconds(String time) { // m:ss
		// For example, "1:05" gives 60 + 5 = 65.
		return Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
	}

	/** What the GameOver screen shows right after a label. */
	private String after(String label) {
		List<String> texts = host.texts();
		// Relies on each value directly following its label in host.texts() order.
		return texts.get(texts.indexOf(label) + 1);
	}

	// ---- the fight ----

	@Test
	public void singleRoundIsWonThenLostWithTheGamesOwnControls() throws Exception {
		host = new GameHost();
		host.waitFor(MainMenuScreen.class, 10);
		host.play(0.3);
		int menuTextures = Texture.getNumManagedTextures();
		for (String t : new String[] { "Custom Play", "controls1.jpg", "controls2.jpg", "Single Round", "Next" })
			host.tap(t);
		GameRenderer r = hud();
		UserCharacter user = r.getUserCharacter();
		OpponentCharacter opponent = r.getOpponentCharacter();
		assertTrue(host.texts().contains("Single Round Match"));

		walk(60, 0.4);
		assertTrue("the touchpad walks the fighter", user.getX() > 2);
		// The fighters count as met once the opponent is less than 13 along x ahead of the user.
		until("the fighters meet", 5, () -> opponent.getX() - user.getX() < 13);
		taps("kick", 2); // two taps: face kick
		// Waits until the value of the second Slider in the stage tree drops below 100.
		until("the kick lands", 5, () -> actors(host.stage().getRoot(), Slider.class, new ArrayList<>()).get(1).getValue() < 100);
		// 70 is what the face kick scored.
		assertEquals("Score: 70", userScore());
		assertFalse("no special power yet", host.texts().contains("specialpower"));

		// At 25% health, the special power finishes the opponent.
		lowerTo(opponent, 0.25f);
		host.tap("specialpower");
		List<CharacterAction> dying = playOut(opponent);
		// Both actions must be seen, DIE_ACTION before WAIT_FOR_DIE_ACTION.
		assertTrue(dying.toString(), dying.indexOf(CharacterAction.WAIT_FOR_DIE_ACTION) > dying.indexOf(CharacterAction.DIE_ACTION));
		assertTrue(host.screen() instanceof GameOverScreen);
		host.play(0.2);
		assertTrue(host.texts().contains("You Win!"));
		long score = Long.parseLong(after("Score:"));
		// The kick's 70 plus 500 for the finishing special power.
		assertEquals(70 + 500, score);
		int killTime = seconds(after("Kill Time:"));
		assertTrue(host.texts().contains("New Highest Score!"));
		Profile profile = savedProfile();
		assertEquals(score, (long) profile.getScores().get("HIGHEST_SCORE_EASY_MODE"));
		// The win's kill time is saved as the quickest win.
		assertEquals(killTime, (long) profile.getScores().get("QUICKEST_WIN_EASY_MODE"));
		assertEquals(1, (int) profile.getAchievements().get("CONS_WINS_WITHIN_2_MIN_EASY_MODE"));

		host.tap("Continue");
		host.waitFor(MainMenuScreen.class, 5);
		// Back at the menu, the texture count must equal the one taken there before the fight.
		assertEquals("the fight's textures are freed", menuTextures, Texture.getNumManagedTextures());
		for (String t : new String[] { "Custom Play", "Single Round", "Next" })
			host.tap(t);
		r = hud();
		OpponentCharacter next = r.getOpponentCharacter();
		host.tap("pause");
		float x = next.getX();
		host.play(2);
		// Two seconds of play while paused must leave the opponent's x unchanged.
		assertEquals("paused, all stands still", x, next.getX(), 0);
		host.tap("exit"); // while paused
		// Exit opened while paused is declined, so the fight stays on.
		host.tap("No");
		host.tap("play");
		host.play(0.2);
		// The clock still reads 0:00 after more than two seconds of pause.
		assertTrue("the clock skips the pause: " + host.texts(), host.texts().contains("0:00"));
		assertTrue("the fight goes on", next.getX() < x);
		// At 10% health, the opponent's special power ends the user.
		lowerTo(r.getUserCharacter(), 0.1f); // the opponent's special power finishes it
		playOut(r.getUserCharacter());
		host.play(0.2);
		assertTrue(host.texts().contains("You Lose!"));
		profile = savedProfile();
		assertEquals("a loss ends the win streak", 0, (int) profile.getAchievements().get("CONS_WINS_EASY_MODE"));
	}

	// ---- Best of Three ----

	/** Wins (special power) or loses (the opponent's) the round on screen; returns its last clock. */
	private int round(int number, boolean win) throws Exception {
		// Asserts the HUD shows this round number, lets the fighters meet, sets health so the
		// chosen side dies, and returns the round's last clock in seconds.
		GameRenderer r = hud();
		assertTrue(host.describe(), host.texts().contains("Round: " + number));
		until("the fighters meet", 5, () -> r.getOpponentCharacter().getX() - r.getUserCharacter().getX() < 13);
		if (win) {
			lowerTo(r.getOpponentCharacter(), 0.25f);
			host.tap("specialpower");
		} else {
			lowerTo(r.getUserCharacter(), 0.1f);
		}
		playOut(win ? r.getOpponentCharacter() : r.getUserCharacter());
		return seconds(clock);
	}

	@Test
	public void bestOfThreeCountsRoundsWinsTimeAndScore() throws Exception {
		host = new GameHost();
		host.waitFor(MainMenuScreen.class, 10);
		host.play(0.3);
		for (String t : new String[] { "Custom Play", "controls1.jpg", "controls2.jpg", "Best of Three", "Next" })
			host.tap(t);
		// The sum of each round's last clock in seconds: round 1 won, round 2 lost, round 3 won.
		int clocks = round(1, true) + round(2, false) + round(3, true);
		assertTrue(host.screen() instanceof GameOverScreen);
		host.play(0.2);
		assertTrue(host.texts().contains("You Win!"));
		// 2 won rounds times the 500 from the special power; the lost round adds nothing.
		assertEquals("both won rounds count", "1000", after("Score:"));
		int total = seconds(after("Kill Time:"));
		// The kill time may be up to 3 seconds more than the summed clocks, never less.
		assertTrue(total + " against the rounds' clocks " + clocks, total >= clocks && total <= clocks + 3);
	}

	@Test
	public void bestOfThreeEndsAfterRoundTwoAtNilTwoOrTwoNil() throws Exception {
		host = new GameHost();
		FightForGlory game = host.game();
		for (boolean win : new boolean[] { false, true }) {
			// The match state is set up directly as if round 1 were over, lost or won, and the
			// fight starts at round 2.
			game.setupThreeRoundMatch();
			game.incrementCurrentRound(); // round 1 lost or won
			if (win)
				game.incrementUserWinCount();
			game.setScreen(new PlayGameScreen(game));
			round(2, win);
			// After 0-2 or 2-0, round 2 must lead straight to Game Over.
			assertTrue("no third round: " + host.describe(), host.screen() instanceof GameOverScreen);
			host.play(0.2);
			assertTrue(host.texts().contains(win ? "You Win!" : "You Lose!"));
		}
	}

	// ---- the rules of a hit ----

	@Test
	public void hitsLandOnlyInRangeInsideTheConeAndUnblocked() throws Exception {
		host = new GameHost(); // no menus: straight from MainActivity to a fight
		host.game().setMatchType(Constants.MatchType.SINGLE_ROUND);
		host.game().setScreen(new PlayGameScreen(host.game()));
		GameRenderer r = hud();
		UserCharacter user = r.getUserCharacter();
		OpponentCharacter opponent = r.getOpponentCharacter();
		float userHealth = user.getCurrentHealthScore(), opponentHealth = opponent.getCurrentHealthScore();

		// At the start the fighters are too far apart for a punch to land, yet the tap must still
		// score 15 (see below).
		taps("punch", 1); // the opponent is still 20 or more away
		until("the opponent's attack", 5, () -> opponent.getLastOffenseActionTimeStamp() != 0);
		// Dodge is the stomach defence, which blocks the pinned stomach punch.
		taps("dodge", 1); // stomach defence against its stomach punch
		host.play(2);
		assertEquals("the punch out of range missed", opponentHealth, opponent.getCurrentHealthScore(), 0);
		assertEquals("the dodge blocked", userHealth, user.getCurrentHealthScore(), 0);
		// The 15 comes from the user's block, as the blocker scores 15.
		assertEquals("Score: 15", userScore());

		// 0 is below every block chance, so the opponent blocks the next punch.
		random.next = 0; // the opponent blocks
		taps("punch", 1);
		host.play(1.5);
		assertEquals(opponentHealth, opponent.getCurrentHealthScore(), 0);
		assertEquals("the blocker scores", 15, opponent.getScore());
		assertEquals("Score: 15", userScore());
		random.next = 0.99f;

		taps("punch", 1);
		host.play(1.5);
		assertEquals("the punch landed", opponentHealth - user.getStomachPunchFatality(), opponent.getCurrentHealthScore(), 0.001);
		// 60 is the earlier 15 plus 45 for the landed punch.
		assertEquals("Score: 60", userScore());

		// Walking left turns the user's back on the opponent.
		walk(-60, 0.3); // turns its back
		until("the opponent, hit before, to follow", 5, () -> opponent.getX() - user.getX() < 12);
		taps("punch", 1);
		host.play(1.5);
		assertEquals("outside the facing cone", "Score: 60", userScore());
		// The cone reaches across north: facing 350, the enemy at bearing 10 is straight ahead.
		user.setCurrentBearing(350);
		float angle = 10 * MathUtils.degreesToRadians;
		assertTrue(user.isContactMade(user.getX() + 5 * MathUtils.sin(angle), user.getZ() - 5 * MathUtils.cos(angle),
				CharacterAction.GIVE_STOMACH_PUNCH_ACTION));

		lowerTo(opponent, 0.25f);
		// At 50% the user's health is below the 60% the special power needs, so neither the button
		// nor a direct call starts it.
		lowerTo(user, 0.5f); // special power needs the user's own health at 60% or more
		host.play(0.3);
		assertFalse(host.texts().contains("specialpower"));
		user.processSpecialPowerButton();
		assertFalse(user.getCurrentAction() == CharacterAction.SPECIAL_POWER_ACTION);

		host.tap("exit");
		host.tap("Yes");
		host.waitFor(MainMenuScreen.class, 5);
	}

	// ---- the arena views ----

	/** Counts the draw calls by primitive type (GL_LINES, GL_TRIANGLES, ...) while it runs. */
	private static int[] draws(Runnable run) {
		GL20 gl = Gdx.gl20;
		// Indexed by the draw mode: GL_POINTS (0) through GL_TRIANGLE_FAN (6) fit, with GL_LINES
		// at 1 and GL_TRIANGLES at 4.
		int[] count = new int[8];
		Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, (p, m, a) -> {
			// glDrawArrays and glDrawElements both take the mode as their first argument; every
			// call is passed on to the real GL.
			if (m.getName().startsWith("glDraw"))
				count[(Integer) a[0]]++;
			return m.invoke(gl, a);
		});
		try {
			run.run();
		} finally {
			// The real GL goes back even when run throws.
			Gdx.gl20 = gl;
		}
		return count;
	}

	/**
	 * The order of camera modes starting from NORMAL: each switch moves one step, and the third
	 * brings it back to NORMAL.
	 */
	private static final CameraPosition[] CYCLE = { CameraPosition.TOP, CameraPosition.FAR, CameraPosition.NORMAL };

	/** The camera sits at the mode's offset from the fighter. */
	private static void assertCamera(PerspectiveCamera camera, Character c, CameraPosition at) {
		// x and z follow the fighter plus the mode's offsets; y is the offset alone.
		assertTrue(at + " " + camera.position, camera.position.epsilonEquals(c.getX() + at.getxPositionOffset(),
				at.getyPositionOffset(), c.getZ() + at.getzPositionOffset(), 0.01f));
	}

	@Test
	public void arenaViewsWalkCycleTheCameraAndToggleDebugDrawing() throws Exception {
		host = new GameHost();
		host.waitFor(MainMenuScreen.class, 10);
		int textures = Texture.getNumManagedTextures();
		boolean[] ready = { false };
		TryEntityRenderer trial = new TryEntityRenderer(() -> ready[0] = true, new GameStage(800, 480, true), host.game());
		// loadAssets is called each step until the callback passed to the constructor has set
		// ready.
		until("the trial arena", 10, () -> {
			trial.loadAssets();
			return ready[0];
		});
		UserCharacter user = trial.getUserCharacter();
		Runnable frame = () -> {
			host.frame();
			trial.render(Gdx.graphics.getDeltaTime());
		};
		user.registerWalking();
		float[] last = { -1 };
		// Walks until x stops changing from one frame to the next while above 0, taken as the
		// edge.
		until("the arena's edge", 8, () -> {
			frame.run();
			boolean still = user.getX() == last[0];
			last[0] = user.getX();
			return still && user.getX() > 0;
		});
		assertTrue("walked along +x to near the edge: " + user.getX(), user.getX() > 30 && user.getX() < 64);
		assertCamera(trial.getCamera(), user, CameraPosition.NORMAL);
		for (CameraPosition at : CYCLE) {
			trial.updateCameraPosition();
			assertCamera(trial.getCamera(), user, at);
		}
		Runnable render = () -> trial.render(Gdx.graphics.getDeltaTime());
		// One host frame runs before each count, so every count covers a single render.
		host.frame();
		int[] shown = draws(render);
		trial.toggleDebugMode();
		host.frame();
		int[] debug = draws(render);
		trial.toggleDebugMode();
		host.frame();
		int[] back = draws(render);
		// Lines are drawn only while debugging, and none remain after the toggle back.
		assertTrue(debug[GL20.GL_LINES] > 0 && shown[GL20.GL_LINES] == 0 && back[GL20.GL_LINES] == 0);
		assertTrue("meshes hidden while debugging", debug[GL20.GL_TRIANGLES] < shown[GL20.GL_TRIANGLES]);
		// The toggle back restores the same triangle draw count.
		assertEquals(shown[GL20.GL_TRIANGLES], back[GL20.GL_TRIANGLES]);
		trial.dispose();
		// Disposing of the trial arena must bring the texture count back to what it was at the
		// menu.
		assertEquals("the trial arena's textures are freed", textures, Texture.getNumManagedTextures());

		// the fight's renderer: the HUD's camera button and the debug toggle
		host.game().setMatchType(Constants.MatchType.SINGLE_ROUND);
		host.game().setScreen(new PlayGameScreen(host.game()));
		GameRenderer r = hud();
		PlayGameScreen screen = (PlayGameScreen) host.screen();
		for (CameraPosition at : CYCLE) {
			// The HUD's camera button steps through the same cycle.
			host.tap("camera");
			assertCamera(screen.getCamera(), r.getUserCharacter(), at);
		}
		r.toggleDebugMode();
		// The fight's renderer draws lines only while debugging.
		assertTrue(draws(host::frame)[GL20.GL_LINES] > 0);
		r.toggleDebugMode();
		assertEquals(0, draws(host::frame)[GL20.GL_LINES]);
	}
}
