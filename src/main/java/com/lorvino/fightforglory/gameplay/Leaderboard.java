/*
 * Lists six leaderboards: a top-scorer board and a quickest-win board for each of the easy, medium
 * and difficult modes. Each constant carries an identifier string and a display title.
 */
package com.lorvino.fightforglory.gameplay;

public enum Leaderboard {

    TOP_SCORER_EASY("LEADERBOARD_ID_PLACEHOLDER_1", "Top Scorer: Easy Mode"),
    TOP_SCORER_MEDIUM("LEADERBOARD_ID_PLACEHOLDER_2", "Top Scorer: Medium Difficulty Mode"),
    TOP_SCORER_DIFFICULT("LEADERBOARD_ID_PLACEHOLDER_3", "Top Scorer: Difficult Mode"),
    QUICKEST_WIN_EASY("LEADERBOARD_ID_PLACEHOLDER_4", "Quickest Win: Easy Mode"),
    QUICKEST_WIN_MEDIUM("LEADERBOARD_ID_PLACEHOLDER_5", "Quickest Win: Medium Mode"),
    QUICKEST_WIN_DIFFICULT("LEADERBOARD_ID_PLACEHOLDER_6", "Quickest Win: Difficult Mode");

    /**
     * Assigned only in the constructor and exposed read-only by the getters below.
     */
    private String id;
    private String title;

    private Leaderboard(String id, String title) {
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
