package com.lorvino.fightforglory.gameplay;

/**
 * Powers easy mode gameplay
 */
public class GamePlayEasyModeOpponent extends BaseGamePlayOpponent {

    /** The Constant INITIAL_HEALTH_SCORE. */
    private final float INITIAL_HEALTH_SCORE = 160;

    /** The Constant HEALTH_SCORE_DEPLETION. */
    private final float HEALTH_SCORE_DEPLETION = 8;

    /** The Constant OFFENSE_ACTION_TIMEGAP. */
    private final long OFFENSE_ACTION_TIMEGAP = 4000;

    /** The Constant DEFENSE_ACTION_SUCCESS_TIMEGAP. */
    private final long DEFENSE_ACTION_SUCCESS_TIMEGAP = 1100;

    /** The Constant OTHER_SPECIAL_POWER_INVOKE_AT. */
    private final float OTHER_SPECIAL_POWER_INVOKE_AT = 0.2f;

    /** The Constant OWN_SPECIAL_POWER_INVOKE_AT. */
    private final float OWN_SPECIAL_POWER_INVOKE_AT = 0.7f;

    /** The Constant GENERIC_MOVEMENT_DISTANCE. */
    private final float GENERIC_MOVEMENT_DISTANCE = 16.8f;

    /*
     * (non-Javadoc)
     * @see com.lorvino.fightforglory.gameplay.BaseGamePlay#init()
     */
    @Override
    protected void init() {
        // Every field is assigned here. One left out stays at 0, since nothing else sets it.
        genericInitialHealthScore = INITIAL_HEALTH_SCORE;
        // 160 / 8 = 20, so exactly 20 steps of 8 take health from 160 to zero.
        genericHealthScoreDepletion = HEALTH_SCORE_DEPLETION;
        // An offense gap of 4000 is the longest of any mode and player type.
        offenseActionTimeGap = OFFENSE_ACTION_TIMEGAP;
        defenseActionSuccessTimeGap = DEFENSE_ACTION_SUCCESS_TIMEGAP;
        // The thresholds are fractions. Against the 160 start, 0.7 gives 112.
        ownHealthPerForSpecialPower = OWN_SPECIAL_POWER_INVOKE_AT;
        otherHealthPerForSpecialPower = OTHER_SPECIAL_POWER_INVOKE_AT;
        genericMovementDistance = GENERIC_MOVEMENT_DISTANCE;
    }


}
