/*
 * Holds the player's saved state in maps keyed by string constants or enum names: achievement
 * counters, scores, and which characters, arenas and scenes are unlocked, plus a first-run flag.
 * The constructor seeds defaults; when libGDX Json loads a profile it builds one with that
 * constructor and then read replaces every field with the stored values, while write emits the
 * same six keys. Callers change the maps through the getters, updateScore or updateAchievement,
 * and ProfileManager saves the whole object as Base64-encoded JSON.
 */
package com.lorvino.fightforglory.services;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.entities.CombatSceneModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the user profile (combat stats, special assets unlocked etc) and serializes it to and from JSON.
 */
public class Profile implements Json.Serializable {
	public static final String JSON_ACHIEVEMENTS_KEY = "ACHIEVEMENTS";
	public static final String JSON_SCORES_KEY = "SCORES";
	public static final String JSON_CHARACTERS_KEY = "CHARACTERS";
	public static final String JSON_COMBATARENAS_KEY = "COMBATARENAS";
	public static final String JSON_COMBATSCENES_KEY = "COMBATSCENES";
	public static final String JSON_FIRSTTIMEUSE_KEY = "FIRSTTIMEUSE";

	/**
	 * Flag values for the characters, combatArenas and combatScenes maps; isPremiumVersionUnlocked
	 * counts entries equal to ENTITY_AVAILABLE.
	 */
	public static final int ENTITY_AVAILABLE = 1;
	public static final int ENTITY_NOT_AVAILABLE = 0;

	// easy mode
	public static final String CONS_WINS_EASY_MODE = "CONS_WINS_EASY_MODE";
	public static final String TEN_CONS_WINS_EASY_MODE = "TEN_CONS_WINS_EASY_MODE";
	public static final String CONS_WINS_WITHIN_2_MIN_EASY_MODE = "CONS_WINS_WITHIN_2_MIN_EASY_MODE";
	public static final String THREE_CONS_WINS_WITHIN_2_MIN_EASY_MODE = "THREE_CONS_WINS_WITHIN_2_MIN_EASY_MODE";
	public static final String QUICKEST_WIN_EASY_MODE = "QUICKEST_WIN_EASY_MODE";
	public static final String CONS_TOURNAMENT_WINS_EASY_MODE = "CONS_TOURNAMENT_WINS_EASY_MODE";
	public static final String FIVE_CONS_TOURNAMENT_WINS_EASY_MODE = "FIVE_CONS_TOURNAMENT_WINS_EASY_MODE";
	public static final String HIGHEST_SCORE_EASY_MODE = "HIGHEST_SCORE_EASY_MODE";

	// medium mode
	public static final String CONS_WINS_MEDIUM_MODE = "CONS_WINS_MEDIUM_MODE";
	public static final String TEN_CONS_WINS_MEDIUM_MODE = "TEN_CONS_WINS_MEDIUM_MODE";
	public static final String CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE = "CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE";
	public static final String THREE_CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE = "THREE_CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE";
	public static final String QUICKEST_WIN_MEDIUM_MODE = "QUICKEST_WIN_MEDIUM_MODE";
	public static final String CONS_TOURNAMENT_WINS_MEDIUM_MODE = "CONS_TOURNAMENT_WINS_MEDIUM_MODE";
	public static final String FIVE_CONS_TOURNAMENT_WINS_MEDIUM_MODE = "FIVE_CONS_TOURNAMENT_WINS_MEDIUM_MODE";
	public static final String HIGHEST_SCORE_MEDIUM_MODE = "HIGHEST_SCORE_MEDIUM_MODE";

	// difficult mode
	public static final String CONS_WINS_DIFFICULT_MODE =              "CONS_WINS_DIFFICULT_MODE";
	public static final String TEN_CONS_WINS_DIFFICULT_MODE =          "TEN_CONS_WINS_DIFFICULT_MODE";
	public static final String CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE = "CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE";
	public static final String THREE_CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE = "THREE_CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE";
	public static final String QUICKEST_WIN_DIFFICULT_MODE =           "QUICKEST_WIN_DIFFICULT_MODE";
	public static final String CONS_TOURNAMENT_WINS_DIFFICULT_MODE =   "CONS_TOURNAMENT_WINS_DIFFICULT_MODE";
	public static final String FIVE_CONS_TOURNAMENT_WINS_DIFFICULT_MODE =   "FIVE_CONS_TOURNAMENT_WINS_DIFFICULT_MODE";
	public static final String HIGHEST_SCORE_DIFFICULT_MODE =          "HIGHEST_SCORE_DIFFICULT_MODE";

	// set when scores have been updated
	public static final String IS_DIRTY_SCORES =                       "IS_DIRTY_SCORES";

	public static final String FIRST_TIME_USE = "FIRST_TIME_USE";

	public static final int NUM_OF_CONS_WINS = 10;
	public static final int NUM_OF_CONS_WINS_WITHIN_2_MIN = 3;
	public static final int NUM_OF_TOURNAMENT_WINS = 5;

	/**
	 * Marks a quickest-win entry that holds no time yet: the constructor seeds all three
	 * QUICKEST_WIN keys with -1, while the highest scores start at 0.
	 */
	public static final Long INVALID_SCORE_VALUE = -1L;

	private Boolean firstTimeUse;

	/**
	 * Only achievements is created at declaration; the other maps are built in the constructor,
	 * and read replaces all of them.
	 */
	private Map<String, Integer> achievements = new HashMap<String, Integer>();
	/**
	 * Besides the highest and quickest scores, this map carries the IS_DIRTY_SCORES flag as 0 or
	 * 1, so iterating it yields that flag as well.
	 */
	private Map<String, Long> scores;
	/**
	 * Keyed by CharacterModel, CombatArenaModel and CombatSceneModel name() values respectively,
	 * each mapped to ENTITY_AVAILABLE or ENTITY_NOT_AVAILABLE.
	 */
	private Map<String, Integer> characters;
	private Map<String, Integer> combatArenas;
	private Map<String, Integer> combatScenes;

	public Profile() {
		// initialize achievements
		this.achievements.put(CONS_WINS_EASY_MODE, 0);
		this.achievements.put(CONS_WINS_MEDIUM_MODE, 0);
		this.achievements.put(CONS_WINS_DIFFICULT_MODE, 0);

		this.achievements.put(CONS_WINS_WITHIN_2_MIN_EASY_MODE, 0);
		this.achievements.put(CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE, 0);
		this.achievements.put(CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE, 0);

		this.achievements.put(CONS_TOURNAMENT_WINS_EASY_MODE, 0);
		this.achievements.put(CONS_TOURNAMENT_WINS_MEDIUM_MODE, 0);
		this.achievements.put(CONS_TOURNAMENT_WINS_DIFFICULT_MODE, 0);

		this.achievements.put(TEN_CONS_WINS_EASY_MODE, 0);
		this.achievements.put(TEN_CONS_WINS_MEDIUM_MODE, 0);
		this.achievements.put(TEN_CONS_WINS_DIFFICULT_MODE, 0);

		this.achievements.put(THREE_CONS_WINS_WITHIN_2_MIN_EASY_MODE, 0);
		this.achievements.put(THREE_CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE, 0);
		this.achievements.put(THREE_CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE, 0);

		this.achievements.put(FIVE_CONS_TOURNAMENT_WINS_EASY_MODE, 0);
		this.achievements.put(FIVE_CONS_TOURNAMENT_WINS_MEDIUM_MODE, 0);
		this.achievements.put(FIVE_CONS_TOURNAMENT_WINS_DIFFICULT_MODE, 0);

		// initialize scores
		this.scores = new HashMap<String, Long>();
		this.scores.put(HIGHEST_SCORE_EASY_MODE, 0L);
		this.scores.put(HIGHEST_SCORE_MEDIUM_MODE, 0L);
		this.scores.put(HIGHEST_SCORE_DIFFICULT_MODE, 0L);

		this.scores.put(QUICKEST_WIN_EASY_MODE, INVALID_SCORE_VALUE);
		this.scores.put(QUICKEST_WIN_MEDIUM_MODE, INVALID_SCORE_VALUE);
		this.scores.put(QUICKEST_WIN_DIFFICULT_MODE, INVALID_SCORE_VALUE);

		// The dirty flag starts clear; only updateScore sets it to 1 in this class.
		this.scores.put(IS_DIRTY_SCORES, 0L);

		this.characters = new HashMap<String, Integer>();
		this.combatArenas = new HashMap<String, Integer>();
		this.combatScenes = new HashMap<String, Integer>();

		// Characters start locked and every arena and scene starts unlocked, so a CharacterModel
		// constant not listed below stays unavailable until something sets it.
		for (CharacterModel c : CharacterModel.values()) {
			this.characters.put(c.name(), ENTITY_NOT_AVAILABLE);
		}
		for (CombatArenaModel a : CombatArenaModel.values()) {
			this.combatArenas.put(a.name(), ENTITY_AVAILABLE);
		}
		for (CombatSceneModel s : CombatSceneModel.values()) {
			this.combatScenes.put(s.name(), ENTITY_AVAILABLE);
		}

		// enable free entities for the game
		characters.put(CharacterModel.HUNTER.name(), ENTITY_AVAILABLE);
		// These three free characters are the baseline count that isPremiumVersionUnlocked must
		// exceed.
		characters.put(CharacterModel.PRINCE.name(), ENTITY_AVAILABLE);
		characters.put(CharacterModel.HERMIT.name(), ENTITY_AVAILABLE);

		combatArenas.put(CombatArenaModel.COMBAT_ZONE.name(), ENTITY_AVAILABLE);

		// set first time use flag
		firstTimeUse = true;
	}

	@Override
	public void write(Json json) {
		// Keys here must match those passed in read, since each field is looked up by the same
		// JSON_*_KEY name when loading.
		json.writeValue(JSON_SCORES_KEY, this.scores);
		json.writeValue(JSON_ACHIEVEMENTS_KEY, this.achievements);
		json.writeValue(JSON_CHARACTERS_KEY, this.characters);
		json.writeValue(JSON_COMBATARENAS_KEY, this.combatArenas);
		json.writeValue(JSON_COMBATSCENES_KEY, this.combatScenes);
		json.writeValue(JSON_FIRSTTIMEUSE_KEY, this.firstTimeUse);
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		// Each map is replaced wholesale, so defaults set by the constructor, such as entries for
		// every enum constant, remain only if the stored JSON contains them.
		this.scores = (Map<String, Long>) json.readValue(JSON_SCORES_KEY, HashMap.class, Long.class, jsonData);
		this.achievements = (Map<String, Integer>) json.readValue(JSON_ACHIEVEMENTS_KEY, HashMap.class, Integer.class,
				jsonData);
		this.characters = (Map<String, Integer>) json.readValue(JSON_CHARACTERS_KEY, HashMap.class, Integer.class,
				jsonData);
		this.combatArenas = (Map<String, Integer>) json.readValue(JSON_COMBATARENAS_KEY, HashMap.class, Integer.class,
				jsonData);
		this.combatScenes = (Map<String, Integer>) json.readValue(JSON_COMBATSCENES_KEY, HashMap.class, Integer.class,
				jsonData);
		this.firstTimeUse = json.readValue(JSON_FIRSTTIMEUSE_KEY, Boolean.class, Integer.class, jsonData);
	}

	/**
	 * Returns the live map, not a copy, so a caller's put changes this profile directly; nothing
	 * is saved until ProfileManager.persist runs.
	 */
	public Map<String, Integer> getAchievements() {
		return achievements;
	}

	public Map<String, Long> getScores() {
		return scores;
	}

	public Map<String, Integer> getCharacters() {
		return characters;
	}

	public Map<String, Integer> getCombatArenas() {
		return combatArenas;
	}

	public Map<String, Integer> getCombatScenes() {
		return combatScenes;
	}

	public void setFirstTimeUse(boolean firstTimeUse) {
		this.firstTimeUse = firstTimeUse;
	}

	public Boolean isFirstTimeUse() {
		return this.firstTimeUse;
	}

	/**
	 * Overwrites the entry unconditionally, so comparing against the previous best is left to the
	 * caller; e.g. updateScore(HIGHEST_SCORE_EASY_MODE, 1200L) stores 1200 and sets
	 * IS_DIRTY_SCORES to 1.
	 */
	public void updateScore(String scoreConstant, Long score) {
		this.getScores().put(scoreConstant, score);
		this.getScores().put(IS_DIRTY_SCORES, 1L);
	}

	public void updateAchievement(String achievementConstant, Integer value) {
		// The key must already be present, because the stored Integer is unboxed for the
		// comparison; an entry holding -1 is left untouched, so -1 freezes it against further
		// updates through this method.
		if (this.getAchievements().get(achievementConstant) != -1) {
			this.getAchievements().put(achievementConstant, value);
		}
	}

	public boolean isPremiumVersionUnlocked() {
		// Counts unlocked characters; the constructor unlocks three, so with HUNTER, PRINCE and
		// HERMIT alone the count is 3 and the result false, and one more unlocked character makes
		// it 4 and true.
		int count = 0;
		Collection<Integer> values = characters.values();
		for (Integer i : values) {
			if (i == ENTITY_AVAILABLE) {
				count++;
			}
		}
		return count > 3;
	}
}
