/*
 * Builds a tournament from the character list: it shuffles the opponents, splits them 3-2-1 across
 * the levels and gives each match a random arena and scene. Progress lives in currentLevel and in
 * each level's match number and win count, which callers advance through incrementMatchNumber,
 * incrementUserWinCount, setHasUserWon and checkAndIncrementCurrentLevel. canProceed and
 * isTournamentOver read that state, so results must be recorded before these are called.
 */
package com.lorvino.fightforglory.entities;

import com.lorvino.fightforglory.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A three-level tournament against the six fighters other than the player's, each met once:
 * three matches in level 1, two in level 2 and the final in level 3. Levels and match numbers
 * count from 1. A level is won by winning more than half of its matches.
 */
public class TournamentData {

	private final TournamentLevel level1;
	private final TournamentLevel level2;
	private final TournamentLevel level3;
	private int currentLevel = 1;
	private long userScore;
	private long tournamentTime;

	public TournamentData(String userCharacterName) {
		List<CharacterModel> opponents = new ArrayList<CharacterModel>();
		for (CharacterModel c : CharacterModel.values()) {
			// Names are matched against the enum constant names, ignoring case.
			if (!c.name().equalsIgnoreCase(userCharacterName)) {
				opponents.add(c);
			}
		}
		// Fisher-Yates shuffle, so each opponent lands in one match only.
		for (int i = opponents.size() - 1; i > 0; i--) {
			// set returns the value it replaces, so this single line swaps two items: for i = 5
			// and j = 2, slot 2 takes item 5 and slot 5 takes the old item 2.
			opponents.set(i, opponents.set(Utils.randInt(0, i), opponents.get(i)));
		}
		// Each level builds its own match list from these subList views at construction.
		level1 = new TournamentLevel(opponents.subList(0, 3));
		level2 = new TournamentLevel(opponents.subList(3, 5));
		level3 = new TournamentLevel(opponents.subList(5, 6));
	}

	public TournamentLevel getLevel1() {
		return level1;
	}

	public TournamentLevel getLevel2() {
		return level2;
	}

	public TournamentLevel getLevel3() {
		return level3;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public TournamentLevel getCurrentLevelObject() {
		// Any level number other than 1 or 2 is treated as level 3.
		return currentLevel == 1 ? level1 : currentLevel == 2 ? level2 : level3;
	}

	public CharacterModel getCurrentOpponent() {
		return getCurrentLevelObject().getCurrentMatch().opponentCharacter;
	}

	public CombatArenaModel getCurrentCombatArena() {
		return getCurrentLevelObject().getCurrentMatch().combatArena;
	}

	public CombatSceneModel getCurrentCombatScene() {
		return getCurrentLevelObject().getCurrentMatch().combatScene;
	}

	/**
	 * Asked after the current match's result is recorded: true while the current level can still
	 * be won with the matches left in it.
	 */
	public boolean canProceed() {
		return getCurrentLevelObject().canBeWon();
	}

	/**
	 * Moves to the next level once every match of the current one has been played (the match
	 * number has gone past the last match). Level 3 is the last.
	 */
	public void checkAndIncrementCurrentLevel() {
		// The level stays at 3 after the final, so getCurrentLevelObject keeps returning level 3.
		if (currentLevel < 3 && getCurrentLevelObject().isPlayed()) {
			currentLevel++;
		}
	}

	/**
	 * True once all three levels have been played and won, or once the current level can no
	 * longer be won (a lost tournament is over too, which ends its win streak).
	 */
	public boolean isTournamentOver() {
		return !canProceed() || (level1.isWon() && level2.isWon() && level3.isWon());
	}

	public void incrementUserScore(long score) {
		userScore += score;
	}

	public long getUserScore() {
		return userScore;
	}

	public void incrementTournamentTime(long seconds) {
		tournamentTime += seconds;
	}

	public long getTournamentTime() {
		return tournamentTime;
	}

	public static class TournamentLevel {

		private final List<TournamentLevelMatch> matches = new ArrayList<TournamentLevelMatch>();
		/**
		 * Counts from 1; after the last match it points one past the end, and getCurrentMatch is
		 * only valid while a match remains.
		 */
		private int currentMatchNumber = 1;
		/**
		 * Kept apart from each match's hasUserWon, so a win must update both.
		 */
		private int userWinCount;

		TournamentLevel(List<CharacterModel> opponents) {
			for (CharacterModel c : opponents) {
				matches.add(new TournamentLevelMatch(c));
			}
		}

		public List<TournamentLevelMatch> getMatches() {
			return matches;
		}

		public int getCurrentMatchNumber() {
			return currentMatchNumber;
		}

		public TournamentLevelMatch getCurrentMatch() {
			return matches.get(currentMatchNumber - 1);
		}

		public void incrementMatchNumber() {
			currentMatchNumber++;
		}

		public void incrementUserWinCount() {
			userWinCount++;
		}

		boolean isPlayed() {
			return currentMatchNumber > matches.size();
		}

		boolean isWon() {
			// Example: three matches need two wins, two matches need both, and the final needs its
			// one.
			return isPlayed() && userWinCount * 2 > matches.size();
		}

		/** Wins so far plus matches still without a result must be more than half the matches. */
		boolean canBeWon() {
			int pending = 0;
			for (TournamentLevelMatch m : matches) {
				if (m.hasUserWon == null) {
					pending++;
				}
			}
			// Example with three matches: one win, one loss and one pending give (1 + 1) * 2 = 4 >
			// 3, so the level can still be won; one win and two losses give 2, so it cannot.
			return (userWinCount + pending) * 2 > matches.size();
		}

		public static class TournamentLevelMatch {

			private final CharacterModel opponentCharacter;
			private final CombatArenaModel combatArena;
			private final CombatSceneModel combatScene;
			/** Null while the match is pending, then whether the player won it. */
			private Boolean hasUserWon;

			TournamentLevelMatch(CharacterModel opponentCharacter) {
				this.opponentCharacter = opponentCharacter;
				CombatArenaModel[] arenas = CombatArenaModel.values();
				CombatSceneModel[] scenes = CombatSceneModel.values();
				// Arena and scene are drawn independently of each other and of the opponent.
				combatArena = arenas[Utils.randInt(0, arenas.length - 1)];
				combatScene = scenes[Utils.randInt(0, scenes.length - 1)];
			}

			public CharacterModel getOpponentCharacter() {
				return opponentCharacter;
			}

			public Boolean isHasUserWon() {
				return hasUserWon;
			}

			public void setHasUserWon(Boolean hasUserWon) {
				this.hasUserWon = hasUserWon;
			}
		}
	}
}
