/*
 * Enumerates nine achievements: three goals, each at easy, medium and difficult level. Each
 * constant pairs an identifier string with a display title, and callers read both through the two
 * getters.
 */
package com.lorvino.fightforglory.gameplay;

public enum Achievement {

    TEN_CONS_WINS_EASY("ACHIEVEMENT_ID_PLACEHOLDER_1", "Simmering Storm"),
    TEN_CONS_WINS_MEDIUM("ACHIEVEMENT_ID_PLACEHOLDER_2", "Rising Barbarian"),
    TEN_CONS_WINS_DIFFICULT("ACHIEVEMENT_ID_PLACEHOLDER_3", "The Demolisher"),
    THREE_CONS_WINS_WITHIN_TWO_MIN_EASY("ACHIEVEMENT_ID_PLACEHOLDER_4", "Quick Killer"),
    THREE_CONS_WINS_WITHIN_TWO_MIN_MEDIUM("ACHIEVEMENT_ID_PLACEHOLDER_5", "The Flying Death"),
    THREE_CONS_WINS_WITHIN_TWO_MIN_DIFFICULT("ACHIEVEMENT_ID_PLACEHOLDER_6", "Fast and Furious"),
    FIVE_CONS_TOURNAMENT_WIN_EASY("ACHIEVEMENT_ID_PLACEHOLDER_7", "The Combat King"),
    FIVE_CONS_TOURNAMENT_WIN_MEDIUM("ACHIEVEMENT_ID_PLACEHOLDER_8", "The Ruthless Warrior"),
    FIVE_CONS_TOURNAMENT_WIN_DIFFICULT("ACHIEVEMENT_ID_PLACEHOLDER_9", "The Chosen One");

    /**
     * Assigned only by the private constructor, and no setter exists, so each constant keeps the
     * id and title written in its declaration.
     */
    private String id;
    private String title;

    private Achievement(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

}
