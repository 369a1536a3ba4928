package com.lorvino.fightforglory.gameplay;

import com.lorvino.fightforglory.utils.Constants;

/**
 * Base class, which retrieves the gameplay parameter data as per
 * game mode and user type (User, Opponent)
 */
public abstract class GamePlayFactory {

    /**
     * Gets the game play.
     * 
     * @param gameMode
     *            the game mode
     * @param playerType
     *            the player type
     * @return the game play
     */
    public static BaseGamePlay getGamePlay(int gameMode,
            Constants.PlayerType playerType) {
        BaseGamePlay gamePlay = null;
        // Only modes 1, 2 and 3 are handled. Any other value falls through and null is returned,
        // so callers must check for it.
        switch (gameMode) {
        case Constants.DIFFICULTY_EASY:
            // Any player type other than USER, including null, gets the opponent parameters.
            if (playerType == Constants.PlayerType.USER) {
                gamePlay = new GamePlayEasyModeUser();
            } else {
                gamePlay = new GamePlayEasyModeOpponent();
            }
            break;
        case Constants.DIFFICULTY_MEDIUM:
            if (playerType == Constants.PlayerType.USER) {
                gamePlay = new GamePlayMediumModeUser();
            } else {
                gamePlay = new GamePlayMediumModeOpponent();
            }
            break;
        case Constants.DIFFICULTY_DIFFICULT:
            if (playerType == Constants.PlayerType.USER) {
                gamePlay = new GamePlayDifficultModeUser();
            } else {
                gamePlay = new GamePlayDifficultModeOpponent();
            }
            break;
        }
        // Each call builds a new instance, so no parameter object is shared between callers.
        return gamePlay;
    }

}
