package com.lorvino.fightforglory.gameplay;

/**
 * Powers easy mode gameplay
 */
public class GamePlayEasyModeUser extends BaseGamePlayUser {

    /** The Constant INITIAL_HEALTH_SCORE. */
    private final float INITIAL_HEALTH_SCORE = 240;

    /** The Constant HEALTH_SCORE_DEPLETION. */
    private final float HEALTH_SCORE_DEPLETION = 6;

    /** The Constant OFFENSE_ACTION_TIMEGAP. */
    private final long OFFENSE_ACTION_TIMEGAP = 1000;

    /** The Constant DEFENSE_ACTION_SUCCESS_TIMEGAP. */
    private final long DEFENSE_ACTION_SUCCESS_TIMEGAP = 1666;

    /** The Constant OTHER_SPECIAL_POWER_INVOKE_AT. */
    private final float OTHER_SPECIAL_POWER_INVOKE_AT = 0.3f;

    /** The Constant OWN_SPECIAL_POWER_INVOKE_AT. */
    private final float OWN_SPECIAL_POWER_INVOKE_AT = 0.6f;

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
        // 240 / 6 = 40, so exactly 40 steps of 6 take health from 240 to zero.
        genericHealthScoreDepletion = HEALTH_SCORE_DEPLETION;
        offenseActionTimeGap = OFFENSE_ACTION_TIMEGAP;
        // A defense gap of 1666 is the longest of any mode and player type.
        defenseActionSuccessTimeGap = DEFENSE_ACTION_SUCCESS_TIMEGAP;
        // The thresholds are fractions. Against the 240 start, 0.6 gives 144.
        ownHealthPerForSpecialPower = OWN_SPECIAL_POWER_INVOKE_AT;
        otherHealthPerForSpecialPower = OTHER_SPECIAL_POWER_INVOKE_AT;
        genericMovementDistance = GENERIC_MOVEMENT_DISTANCE;
    }

}
