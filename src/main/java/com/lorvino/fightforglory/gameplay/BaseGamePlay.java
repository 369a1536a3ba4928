package com.lorvino.fightforglory.gameplay;

/**
 * Base gameplay class, would be used to initialize
 * various gameplay parameters.
 */
public abstract class BaseGamePlay {

    /** The generic initial health score. */
    protected float genericInitialHealthScore;

    /** The generic health score depletion with offense action. */
    protected float genericHealthScoreDepletion;

    /** The offense action time gap. */
    protected long offenseActionTimeGap;

    /** The other health per for special power. */
    protected float otherHealthPerForSpecialPower;

    /** The own health per for special power. */
    protected float ownHealthPerForSpecialPower;

    /** The generic movement. */
    protected float genericMovementDistance;

    /** The defense action time gap. */
    protected long defenseActionSuccessTimeGap;


    /**
     * Instantiates a new base game play.
     */
    public BaseGamePlay() {
        // init() runs here, before any subclass field initializers. Values that subclasses read in
        // init() must stay final fields with constant initializers, which the compiler inlines.
        // Otherwise init() would read 0.
        init();
    }

    /**
     * Inits the specific game play
     */
    protected abstract void init();

    /**
     * Gets the generic initial health score.
     *
     * @return the generic initial health score
     */
    public float getGenericInitialHealthScore() {
        // None of these fields has a setter. Subclasses assign them in init(), so the values are
        // fixed once construction ends.
        return genericInitialHealthScore;
    }

    /**
     * Gets the generic health score depletion.
     *
     * @return the generic health score depletion
     */
    public float getGenericHealthScoreDepletion() {
        return genericHealthScoreDepletion;
    }

    /**
     * Gets the offense action time gap.
     *
     * @return the offense action time gap
     */
    public long getOffenseActionTimeGap() {
        return offenseActionTimeGap;
    }

    /**
     * Gets the other health per for special power.
     *
     * @return the other health per for special power
     */
    public float getOtherHealthPerForSpecialPower() {
        return otherHealthPerForSpecialPower;
    }

    /**
     * Gets the own health per for special power.
     *
     * @return the own health per for special power
     */
    public float getOwnHealthPerForSpecialPower() {
        return ownHealthPerForSpecialPower;
    }

    /**
     * Gets the generic movement.
     *
     * @return the generic movement
     */
    public float getGenericMovementDistance() {
        return genericMovementDistance;
    }

    /**
     * Gets the defense action time gap.
     *
     * @return the defense action time gap
     */
    public long getDefenseActionSuccessTimeGap() {
        return defenseActionSuccessTimeGap;
    }
}
