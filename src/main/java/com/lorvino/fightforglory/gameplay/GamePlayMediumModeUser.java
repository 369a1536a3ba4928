package com.lorvino.fightforglory.gameplay;

/**
 * Powers medium mode gameplay
 */
public class GamePlayMediumModeUser extends BaseGamePlay {

    /** The Constant INITIAL_HEALTH_SCORE. */
    private final float INITIAL_HEALTH_SCORE = 200;

    /** The Constant HEALTH_SCORE_DEPLETION. */
    private final float HEALTH_SCORE_DEPLETION = 6;

    /** The Constant OFFENSE_ACTION_TIMEGAP. */
    private final long OFFENSE_ACTION_TIMEGAP = 1000;

    /** The Constant DEFENSE_ACTION_SUCCESS_TIMEGAP. */
    private final long DEFENSE_ACTION_SUCCESS_TIMEGAP = 1250;

    /** The Constant OTHER_SPECIAL_POWER_INVOKE_AT. */
    private final float OTHER_SPECIAL_POWER_INVOKE_AT = 0.25f;

    /** The Constant OWN_SPECIAL_POWER_INVOKE_AT. */
    private final float OWN_SPECIAL_POWER_INVOKE_AT = 0.65f;

    /** The Constant GENERIC_MOVEMENT_DISTANCE. */
    private final float GENERIC_MOVEMENT_DISTANCE = 21f;

    /*
     * (non-Javadoc)
     * @see com.lorvino.fightforglory.gameplay.BaseGamePlay#init()
     */
    @Override
    protected void init() {
        // Every field is assigned here. One left out stays at 0, since nothing else sets it.
        genericInitialHealthScore = INITIAL_HEALTH_SCORE;
        // 200 / 6 ≈ 33.3, so 34 steps of 6 take health from 200 to zero or below.
        genericHealthScoreDepletion = HEALTH_SCORE_DEPLETION;
        // The user's offense gap of 1000 is a third of the opponent's 3000 in this mode.
        offenseActionTimeGap = OFFENSE_ACTION_TIMEGAP;
        defenseActionSuccessTimeGap = DEFENSE_ACTION_SUCCESS_TIMEGAP;
        // The thresholds are fractions. Against the 200 start, 0.65 gives 130.
        ownHealthPerForSpecialPower = OWN_SPECIAL_POWER_INVOKE_AT;
        otherHealthPerForSpecialPower = OTHER_SPECIAL_POWER_INVOKE_AT;
        genericMovementDistance = GENERIC_MOVEMENT_DISTANCE;
    }

}
