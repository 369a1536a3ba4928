package com.lorvino.fightforglory.gameplay;

/**
 * Powers difficult mode gameplay
 */
public class GamePlayDifficultModeOpponent extends BaseGamePlay {

    /** The Constant INITIAL_HEALTH_SCORE. */
    private final float INITIAL_HEALTH_SCORE = 144;

    /** The Constant HEALTH_SCORE_DEPLETION. */
    private final float HEALTH_SCORE_DEPLETION = 10;

    /** The Constant OFFENSE_ACTION_TIMEGAP. */
    private final long OFFENSE_ACTION_TIMEGAP = 2000;

    /** The Constant DEFENSE_ACTION_SUCCESS_TIMEGAP. */
    private final long DEFENSE_ACTION_SUCCESS_TIMEGAP = 833;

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
        // 144 / 10 = 14.4, so 15 steps of 10 take health from 144 to zero or below.
        genericHealthScoreDepletion = HEALTH_SCORE_DEPLETION;
        // The opponent's offense gap of 2000 is twice the user's 1000 in this mode.
        offenseActionTimeGap = OFFENSE_ACTION_TIMEGAP;
        defenseActionSuccessTimeGap = DEFENSE_ACTION_SUCCESS_TIMEGAP;
        // The thresholds are fractions. Against the 144 start, 0.7 gives 100.8.
        ownHealthPerForSpecialPower = OWN_SPECIAL_POWER_INVOKE_AT;
        otherHealthPerForSpecialPower = OTHER_SPECIAL_POWER_INVOKE_AT;
        genericMovementDistance = GENERIC_MOVEMENT_DISTANCE;
    }

}
