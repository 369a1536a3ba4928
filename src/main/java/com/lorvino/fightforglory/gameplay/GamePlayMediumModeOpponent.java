package com.lorvino.fightforglory.gameplay;

/**
 * Powers medium mode gameplay
 */
public class GamePlayMediumModeOpponent extends BaseGamePlay {

    /** The Constant INITIAL_HEALTH_SCORE. */
    private final float INITIAL_HEALTH_SCORE = 152;

    /** The Constant HEALTH_SCORE_DEPLETION. */
    private final float HEALTH_SCORE_DEPLETION = 7;

    /** The Constant OFFENSE_ACTION_TIMEGAP. */
    private final long OFFENSE_ACTION_TIMEGAP = 3000;

    /** The Constant DEFENSE_ACTION_SUCCESS_TIMEGAP. */
    private final long DEFENSE_ACTION_SUCCESS_TIMEGAP = 1000;

    /** The Constant OTHER_SPECIAL_POWER_INVOKE_AT. */
    private final float OTHER_SPECIAL_POWER_INVOKE_AT = 0.23f;

    /** The Constant OWN_SPECIAL_POWER_INVOKE_AT. */
    private final float OWN_SPECIAL_POWER_INVOKE_AT = 0.67f;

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
        // 152 / 7 ≈ 21.7, so 22 steps of 7 take health from 152 to zero or below.
        genericHealthScoreDepletion = HEALTH_SCORE_DEPLETION;
        // The opponent's offense gap of 3000 is three times the user's 1000 in this mode.
        offenseActionTimeGap = OFFENSE_ACTION_TIMEGAP;
        defenseActionSuccessTimeGap = DEFENSE_ACTION_SUCCESS_TIMEGAP;
        // The thresholds are fractions. Against the 152 start, 0.67 gives 101.84.
        ownHealthPerForSpecialPower = OWN_SPECIAL_POWER_INVOKE_AT;
        otherHealthPerForSpecialPower = OTHER_SPECIAL_POWER_INVOKE_AT;
        genericMovementDistance = GENERIC_MOVEMENT_DISTANCE;
    }

}
