/*
 * Tests the tournament mode in two ways. An end-to-end run through GameHost starts at the locked
 * Tournament screen, buys the unlock, then plays a won fight, a survivable loss and a final loss
 * that leads to Game Over and a new bracket. Fights are ended by calling die() on the chosen
 * fighter, and the bracket is read back through its match labels. A second test drives
 * TournamentData alone through a helper that records each result in the order PlayGameScreen uses.
 * Billing state is reset before and after each test, so the product made purchasable here does not
 * carry over.
 */
package com.lorvino.fightforglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.lorvino.fightforglory.entities.Character;
import com.lorvino.fightforglory.entities.TournamentData;
import com.lorvino.fightforglory.entities.TournamentData.TournamentLevel;
import com.lorvino.fightforglory.host.GameHost;
import com.lorvino.fightforglory.iap.IabHelper;
import com.lorvino.fightforglory.screens.GameOverScreen;
import com.lorvino.fightforglory.screens.MainMenuScreen;
import com.lorvino.fightforglory.screens.PlayGameScreen;
import com.lorvino.fightforglory.screens.TournamentScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TournamentTest {
	@Before
	@After
	public void resetBilling() {
		IabHelper.resetForTest();
	}

	/** The bracket's match labels, round by round. */
	private static List<String> bracket(GameHost host) {
		// Keeps texts such as "Match 2: Won" or "Final Match: Pending"; \w+ matches a single word,
		// so a result with a space would be dropped. The order is the order of host.texts().
		return host.texts().stream().filter(t -> t.matches("(Match \\d|Final Match): \\w+")).collect(Collectors.toList());
	}

	private static List<String> labels(String... results) {
		// Three matches in level 1, two in level 2, then the final, the same sizes
		// tournamentProgress relies on.
		String[] names = { "Match 1", "Match 2", "Match 3", "Match 1", "Match 2", "Final Match" };
		List<String> out = new ArrayList<>();
		for (int i = 0; i < names.length; i++)
			out.add(names[i] + ": " + (i < results.length ? results[i] : "Pending"));
		return out;
	}

	/** From the main menu, Tournament shows a new bracket, every match Pending. */
	private static void assertNewBracket(GameHost host) {
		host.waitFor(MainMenuScreen.class, 5);
		host.play(0.3);
		host.tap("Quick Play");
		host.tap("Tournament");
		host.waitFor(TournamentScreen.class, 5);
		host.play(0.3);
		assertEquals(labels(), bracket(host));
	}

	/** Plays the fight from the bracket's Next until the given fighter dies the game's own way. */
	private static void fight(GameHost host, boolean userWins) {
		host.tap("Next");
		PlayGameScreen screen = host.waitFor(PlayGameScreen.class, 10);
		// gameRenderer is a private field, so it is read by reflection.
		GameRenderer renderer = ReflectionHelpers.getField(screen, "gameRenderer");
		long end = System.nanoTime() + 20_000_000_000L;
		// Waits until both fighters exist and the HUD's "punch" button shows, advancing 0.05 per
		// step and failing after 20 seconds of real time.
		while (renderer.getOpponentCharacter() == null || renderer.getUserCharacter() == null
				|| !host.texts().contains("punch")) {
			assertTrue("the fight did not start: " + host.describe(), System.nanoTime() < end);
			host.play(0.05);
		}
		// The fighter on screen must be the opponent TournamentData has lined up for this match.
		assertEquals(host.game().getTournamentData().getCurrentOpponent(), renderer.getOpponentCharacter().getCharacterModel());
		Character loser = userWins ? renderer.getOpponentCharacter() : renderer.getUserCharacter();
		// Killing the loser lets the game end the fight and record the result along its own path.
		loser.die();
	}

	/**
	 * Locked without premium (its Unlock buys it); then the bracket, a won match, a survivable
	 * loss, and the loss that leaves level 1 unwinnable ends in Game Over; the next tournament is new.
	 */
	@Test
	public void tournament() {
		GameHost host = new GameHost();
		host.waitFor(MainMenuScreen.class, 20);
		host.play(0.3);
		host.tap("Quick Play");
		// The two controls images are tapped on this first visit only; assertNewBracket, run
		// later, skips them.
		host.tap("controls1.jpg");
		host.tap("controls2.jpg");
		host.tap("Tournament");
		host.waitFor(TournamentScreen.class, 5);
		host.play(0.3);
		assertTrue(host.describe(), host.texts().contains("Unlock to play Tournament mode"));
		assertFalse(host.texts().contains("Next"));

		// The product must be purchasable before Unlock is tapped; OK then closes the result.
		IabHelper.setPurchasableForTest("unlock_premium");
		host.tap("Unlock");
		host.tap("OK");
		assertNewBracket(host);

		fight(host, true);
		host.waitFor(TournamentScreen.class, 20);
		host.play(0.3);
		assertEquals(labels("Won"), bracket(host));
		// Counted after the first fight. The count after the second must match, so a fight plus
		// the return to the bracket frees what it loads.
		int textures = Texture.getNumManagedTextures();

		// One win and one loss in level 1: one match is left, and two wins can still be reached.
		fight(host, false);
		host.waitFor(TournamentScreen.class, 20);
		host.play(0.3);
		assertEquals(labels("Won", "Lost"), bracket(host));
		assertEquals("the fight and the bracket free their textures", textures, Texture.getNumManagedTextures());

		// One win in three is below the two level 1 needs, so this loss ends in Game Over.
		fight(host, false);
		host.waitFor(GameOverScreen.class, 20);
		host.play(0.3);
		assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("Game Over!", "You Lose!")));

		// the lost tournament is over: the next one starts a new bracket
		host.tap("Continue");
		// Continue returns to the main menu, where assertNewBracket expects every match Pending
		// again.
		assertNewBracket(host);
	}

	/** Records a result the way PlayGameScreen does; false when the tournament ends in Game Over. */
	private static boolean play(TournamentData data, boolean won) {
		// The order matters: the win count rises before canProceed is asked. On false the helper
		// returns before the match number or the level moves, leaving the lost match current.
		TournamentLevel level = data.getCurrentLevelObject();
		if (won)
			level.incrementUserWinCount();
		level.getCurrentMatch().setHasUserWon(won);
		if (!data.canProceed())
			return false;
		level.incrementMatchNumber();
		data.checkAndIncrementCurrentLevel();
		return true;
	}

	/** The rules the bracket rests on: a survivable loss, the level change, the final, the end. */
	@Test
	public void tournamentProgress() {
		// The argument is the user's character name.
		TournamentData data = new TournamentData("HUNTER");
		assertTrue(play(data, false)); // level 1 has 3 matches: two wins are still possible
		assertTrue(play(data, true));
		assertEquals(1, data.getCurrentLevel());
		assertTrue(play(data, true)); // the level changes once all its matches are played
		assertEquals(2, data.getCurrentLevel());
		// On entering level 2, the current opponent is that level's first match opponent.
		assertEquals(data.getLevel2().getMatches().get(0).getOpponentCharacter(), data.getCurrentOpponent());
		assertTrue(play(data, true));
		assertTrue(play(data, true));
		assertEquals(3, data.getCurrentLevel());
		assertFalse(play(data, false)); // a loss in the final ends it
		assertTrue(data.isTournamentOver()); // lost, but over: the win streak ends

		TournamentData won = new TournamentData("PRINCE");
		// Three wins clear level 1 and two clear level 2; the sixth play is the final.
		for (int i = 0; i < 5; i++)
			assertTrue(play(won, true));
		assertFalse(won.isTournamentOver());
		assertTrue(play(won, true));
		assertTrue(won.isTournamentOver());

		TournamentData lostInLevel2 = new TournamentData("PRINCE");
		// Three wins reach level 2; its results are not checked here.
		for (int i = 0; i < 3; i++)
			play(lostInLevel2, true);
		assertFalse(play(lostInLevel2, false)); // level 2 needs both its matches
	}
}
