/*
 * Models one fighter in a 3D arena on top of a physics-backed entity. At construction it turns the
 * character model's stamina, agility and offensive power, scaled by the game mode's generic
 * values, into fixed health, step length and per-attack damage. Subclasses drive each frame
 * through render and simulateNextMove, using the helpers here to gate attacks by a cooldown, judge
 * hits by range and facing cone, map an opponent's attack to a defend or receive action, and clip
 * movement against the opponent and the arena edge. Attack and defence timing uses wall-clock
 * milliseconds recorded by the two timestamp setters.
 */
package com.lorvino.fightforglory.entities;

import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.g3d.utils.BaseAnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.lorvino.fightforglory.bullet.BulletEntity;
import com.lorvino.fightforglory.gameplay.BaseGamePlay;
import com.lorvino.fightforglory.gameplay.GamePlayFactory;
import com.lorvino.fightforglory.utils.Constants;

public abstract class Character extends BulletEntity {
    /**
     * Source of the power stats, per-attack ranges and minimum opponent distance used throughout.
     */
    private CharacterModel characterModel;

    protected int gameMode;
    /**
     * Stamina power times the mode's generic initial health, e.g. 1.2 × 100 = 120; it is the
     * denominator of every health ratio.
     */
    private final float initialHealthScore;
    private float currentHealthScore;
    private final float distancePerMove;
    /**
     * Each attack's damage is offensive power × generic health depletion × that action's fatality
     * factor, fixed once in the constructor.
     */
    private final float roundKickFatality, faceKickFatality, stomachKickFatality;
    private final float jumpPunchFatality, facePunchFatality, stomachPunchFatality;

    /**
     * Durations in milliseconds, compared against System.currentTimeMillis differences.
     */
    private final long offenseActionTimeGap, defenseActionSuccessTimeGap;
    /**
     * Both start at 0, so the first canPerformOffensiveAction call passes because the current time
     * far exceeds any gap.
     */
    private long lastOffenseActionTimeStamp, lastDefenseActionTimeStamp;
    private CharacterAction lastOffenseAction = CharacterAction.INVALID_ACTION, lastDefenseAction = CharacterAction.INVALID_ACTION;
    /**
     * Result of isContactMade, captured when the offense timestamp was set.
     */
    private boolean lastOffenseActionContactMade = false;
    private long score = 0;

    /**
     * Health-fraction thresholds for canUseSpecialPower, read from the game mode.
     */
    private final float specialPowerOwnComparisonValue, specialPowerOtherComparisonValue;

    protected CharacterAction currentAction, previousAction;
    /**
     * In isContactMade a UserCharacter is judged by currentBearing and any other character by
     * nextBearing.
     */
    protected float currentBearing, nextBearing;

    protected final BaseAnimationController.Transform trTmp = new BaseAnimationController.Transform();

    /**
     * Read only by calculateMovementDistance; this class never sets them beyond the false default.
     */
    public boolean willCollideWithArena = false;
    public boolean willCollideWithEnemy = false;
    protected Matrix4 tmpMatrix = new Matrix4();

    protected AnimationController animationController;

    public Character(BulletEntity bulletEntity, CharacterModel characterModel, int gameMode, Constants.PlayerType playerType) {
        // The character reuses the given entity's model instance and physics body rather than
        // building its own.
        super(bulletEntity.modelInstance, bulletEntity.body);
        this.characterModel = characterModel;
        this.gameMode = gameMode;

        // The game mode and player type together pick the tuning values every derived field below
        // is built from.
        BaseGamePlay gamePlay = GamePlayFactory.getGamePlay(gameMode, playerType);
        this.initialHealthScore = characterModel.getStaminaPower() * gamePlay.getGenericInitialHealthScore();
        this.currentHealthScore = this.initialHealthScore;
        this.distancePerMove = characterModel.getAgilityPower() * gamePlay.getGenericMovementDistance();

        this.roundKickFatality = characterModel.getOffensivePower() * gamePlay.getGenericHealthScoreDepletion() * CharacterAction.GIVE_ROUND_KICK_ACTION.getFatality();
        this.faceKickFatality = characterModel.getOffensivePower() * gamePlay.getGenericHealthScoreDepletion() * CharacterAction.GIVE_FACE_KICK_ACTION.getFatality();
        this.stomachKickFatality = characterModel.getOffensivePower() * gamePlay.getGenericHealthScoreDepletion() * CharacterAction.GIVE_STOMACH_KICK_ACTION.getFatality();

        this.jumpPunchFatality = characterModel.getOffensivePower() * gamePlay.getGenericHealthScoreDepletion() * CharacterAction.GIVE_JUMP_PUNCH_ACTION.getFatality();
        this.facePunchFatality = characterModel.getOffensivePower() * gamePlay.getGenericHealthScoreDepletion() * CharacterAction.GIVE_FACE_PUNCH_ACTION.getFatality();
        this.stomachPunchFatality = characterModel.getOffensivePower() * gamePlay.getGenericHealthScoreDepletion() * CharacterAction.GIVE_STOMACH_PUNCH_ACTION.getFatality();

        this.offenseActionTimeGap = gamePlay.getOffenseActionTimeGap();
        this.defenseActionSuccessTimeGap = gamePlay.getDefenseActionSuccessTimeGap();

        this.specialPowerOwnComparisonValue = gamePlay.getOwnHealthPerForSpecialPower();
        this.specialPowerOtherComparisonValue = gamePlay.getOtherHealthPerForSpecialPower();

        // Bound to the shared modelInstance, so animations move the same transform that getX, getY
        // and getZ read.
        this.animationController = new AnimationController(modelInstance);

        // setCurrentAction copies the still-null currentAction into previousAction, so the next
        // line replaces that null with INVALID_ACTION.
        setCurrentAction(CharacterAction.STANCE_ACTION);
        this.previousAction = CharacterAction.INVALID_ACTION;

        // Runs inside the superclass constructor, before the subclass's own field initializers, so
        // an override may rely only on state already set here.
        initCurrentBearing();
    }

    public CharacterModel getCharacterModel() {
        return characterModel;
    }

    /**
     * Only ranges and minimum distance read later follow the new model; health, step length and
     * damage keep the values computed at construction.
     */
    public void setCharacterModel(CharacterModel characterModel) {
        this.characterModel = characterModel;
    }

    public float getInitialHealthScore() {
        return initialHealthScore;
    }

    public float getDistancePerMove() {
        return distancePerMove;
    }

    public float getFaceKickFatality() {
        return faceKickFatality;
    }

    public float getStomachKickFatality() {
        return stomachKickFatality;
    }

    public float getFacePunchFatality() {
        return facePunchFatality;
    }

    public float getStomachPunchFatality() {
        return stomachPunchFatality;
    }

    public long getOffenseActionTimeGap() {
        return this.offenseActionTimeGap;
    }

    public long getDefenseActionSuccessTimeGap() {
        return this.defenseActionSuccessTimeGap;
    }

    public float getSpecialPowerOwnComparisonValue() {
        return this.specialPowerOwnComparisonValue;
    }

    public float getSpecialPowerOtherComparisonValue() {
        return this.specialPowerOtherComparisonValue;
    }

    protected boolean canPerformOffensiveAction() {
        // Strictly greater, so with a 500 ms gap an attack 500 ms after the last one is still
        // refused and 501 ms passes.
        return (System.currentTimeMillis() - this.lastOffenseActionTimeStamp) > this.offenseActionTimeGap;
    }

    /**
     * Records time, action and hit result together; the hit test may also turn a UserCharacter
     * toward the enemy.
     */
    protected void setLastOffenseActionTimeStamp(CharacterAction offenseAction, float enemyX, float enemyZ) {
        this.lastOffenseActionTimeStamp = System.currentTimeMillis();
        this.lastOffenseAction = offenseAction;
        this.lastOffenseActionContactMade = isContactMade(enemyX, enemyZ, offenseAction);
    }

    public long getLastOffenseActionTimeStamp() {
        return this.lastOffenseActionTimeStamp;
    }

    protected boolean isDefenseSuccessful(long offenseTimeStamp) {
        // Uses the absolute difference, so a defence just before or just after the attack counts:
        // with a 300 ms window, defence at 1000 and attack at 1250 differ by 250 and succeed.
        return Math.abs(getLastDefenseActionTimeStamp() - offenseTimeStamp) <= defenseActionSuccessTimeGap;
    }

    public void incrementScore(CharacterAction action) {
        // The cast drops any fractional part of the action's score.
        this.score += (long) action.getScoreEarned();
    }

    protected void decrementHealth(float fatality) {
        // No clamp, so health can go negative; isDead treats anything at or below zero as dead.
        this.currentHealthScore -= fatality;
    }

    /**
     * Returns 0 for every action that is not one of the six GIVE attacks, including
     * SPECIAL_POWER_ACTION; e.g. power 2, depletion 5, factor 1.5 gives 15.
     */
    protected float getOffenseActionFatality(CharacterAction action) {
        float fatality = 0;

        if (action == CharacterAction.GIVE_ROUND_KICK_ACTION) {
            fatality = this.roundKickFatality;
        } else if (action == CharacterAction.GIVE_FACE_KICK_ACTION) {
            fatality = this.faceKickFatality;
        } else if (action == CharacterAction.GIVE_STOMACH_KICK_ACTION) {
            fatality = this.stomachKickFatality;
        } else if (action == CharacterAction.GIVE_JUMP_PUNCH_ACTION) {
            fatality = this.jumpPunchFatality;
        } else if (action == CharacterAction.GIVE_FACE_PUNCH_ACTION) {
            fatality = this.facePunchFatality;
        } else if (action == CharacterAction.GIVE_STOMACH_PUNCH_ACTION) {
            fatality = this.stomachPunchFatality;
        }

        return fatality;
    }

    public float getCurrentHealthScore() {
        return this.currentHealthScore;
    }

    public int getHealthScoreInPercent() {
        // Truncates toward zero, e.g. 75.9 of 200 gives 37; negative health yields a negative
        // percentage.
        return (int) (this.currentHealthScore / this.initialHealthScore * 100);
    }

    public CharacterAction getCurrentAction() {
        return this.currentAction;
    }

    public CharacterAction getPreviousAction() {
        return this.previousAction;
    }

    public void setPreviousAction(CharacterAction action) {
        this.previousAction = action;
    }

    /**
     * Round kick and jump punch share one defence; any non-attack input falls through to
     * STANCE_ACTION.
     */
    protected CharacterAction getDefenseActionFromOffense(CharacterAction otherAction) {
        CharacterAction returnVal = CharacterAction.STANCE_ACTION;

        switch (otherAction) {
            case GIVE_ROUND_KICK_ACTION:
            case GIVE_JUMP_PUNCH_ACTION:
                returnVal = CharacterAction.DEFEND_ROUND_JUMP_ACTION;
                break;
            case GIVE_FACE_KICK_ACTION:
            case GIVE_FACE_PUNCH_ACTION:
                returnVal = CharacterAction.DEFEND_FACE_ACTION;
                break;
            case GIVE_STOMACH_KICK_ACTION:
            case GIVE_STOMACH_PUNCH_ACTION:
                returnVal = CharacterAction.DEFEND_STOMACH_ACTION;
                break;
        }

        return returnVal;
    }

    /**
     * Maps each GIVE attack one-to-one to its RECEIVE reaction; other input yields STANCE_ACTION.
     */
    protected CharacterAction getReceiveActionFromOffense(CharacterAction otherAction) {
        CharacterAction returnVal = CharacterAction.STANCE_ACTION;

        switch (otherAction) {
            case GIVE_ROUND_KICK_ACTION:
                returnVal = CharacterAction.RECEIVE_ROUND_KICK_ACTION;
                break;
            case GIVE_FACE_KICK_ACTION:
                returnVal = CharacterAction.RECEIVE_FACE_KICK_ACTION;
                break;
            case GIVE_STOMACH_KICK_ACTION:
                returnVal = CharacterAction.RECEIVE_STOMACH_KICK_ACTION;
                break;
            case GIVE_JUMP_PUNCH_ACTION:
                returnVal = CharacterAction.RECEIVE_JUMP_PUNCH_ACTION;
                break;
            case GIVE_FACE_PUNCH_ACTION:
                returnVal = CharacterAction.RECEIVE_FACE_PUNCH_ACTION;
                break;
            case GIVE_STOMACH_PUNCH_ACTION:
                returnVal = CharacterAction.RECEIVE_STOMACH_PUNCH_ACTION;
                break;
        }

        return returnVal;
    }

    public boolean isCurrentActionOffensive() {
        return ((this.currentAction == CharacterAction.GIVE_ROUND_KICK_ACTION)
                || (this.currentAction == CharacterAction.GIVE_FACE_KICK_ACTION)
                || (this.currentAction == CharacterAction.GIVE_STOMACH_KICK_ACTION)
                || (this.currentAction == CharacterAction.GIVE_JUMP_PUNCH_ACTION)
                || (this.currentAction == CharacterAction.GIVE_FACE_PUNCH_ACTION)
                || (this.currentAction == CharacterAction.GIVE_STOMACH_PUNCH_ACTION));
    }

    protected boolean isCurrentActionDefensive() {
        return ((this.currentAction == CharacterAction.RECEIVE_ROUND_KICK_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_FACE_KICK_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_STOMACH_KICK_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_JUMP_PUNCH_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_FACE_PUNCH_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_STOMACH_PUNCH_ACTION));
    }

    public boolean isCurrentActionReceive() {
        return ((this.currentAction == CharacterAction.RECEIVE_ROUND_KICK_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_FACE_KICK_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_STOMACH_KICK_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_JUMP_PUNCH_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_FACE_PUNCH_ACTION)
                || (this.currentAction == CharacterAction.RECEIVE_STOMACH_PUNCH_ACTION));
    }

    public boolean canUseSpecialPower(float otherInitialHealthScore, float otherCurrentHealthScore) {
        // Both sides compare health fractions directly: own 80/100 = 0.8 against an own threshold
        // of 0.5 and the opponent's 20/100 = 0.2 against 0.3 both pass, so the result is true.
        return (((this.currentHealthScore / this.initialHealthScore) >= this.specialPowerOwnComparisonValue)
                && ((otherCurrentHealthScore / otherInitialHealthScore) <= this.specialPowerOtherComparisonValue));
    }

    protected float calculateMovementDistance(Character enemy) {
        float movementDistance = 0f;
        // Without a predicted collision the full step is taken; otherwise the step is shortened to
        // stop at the obstacle.
        if (this.willCollideWithEnemy || this.willCollideWithArena) {
            // When both flags are set the enemy case wins and the arena is not checked.
            if (this.willCollideWithEnemy) {
                Vector3 ownPosition = new Vector3(this.getX(), 0, this.getZ());
                Vector3 enemyPosition = new Vector3(enemy.getX(), 0, enemy.getZ());

                movementDistance = ownPosition.dst(enemyPosition);
            } else if (this.willCollideWithArena) {
                // Distance from the arena centre at the origin, measured in the XZ plane.
                float currentDistance = (new Vector3(this.getX(), 0, this.getZ())).dst(new Vector3(0, 0, 0));

                // Moving straight on, the remaining room is radius minus distance from centre.
                if (this.nextBearing == this.currentBearing) {
                    movementDistance = Constants.ARENA_RADIUS - currentDistance;
                } else {
                    // distance to the arena boundary (radius 64) along the new bearing, via the law of sines
                    float turnAngle = Math.abs(this.currentBearing - this.nextBearing);
                    float firstAngle = 180 - turnAngle;
                    // Tracing a character at the centre: currentDistance 0 makes the sine 0, the
                    // third angle equals the turn angle, and the result reduces to exactly the
                    // radius.
                    double sinTheta = currentDistance * Math.sin(firstAngle * Math.PI / 180) / Constants.ARENA_RADIUS;
                    double secondAngle = Math.asin(sinTheta) / (Math.PI / 180);
                    double thirdAngle = 180 - firstAngle - secondAngle;
                    movementDistance = (float) (Math.sin(Math.PI * thirdAngle / 180) * Constants.ARENA_RADIUS / Math.sin(firstAngle * Math.PI / 180));
                }
            }

            // Caps the collision-limited distance at one normal step.
            if (movementDistance > this.getDistancePerMove()) {
                movementDistance = this.getDistancePerMove();
            }

            if (this.willCollideWithEnemy) {
                // Subtracting both fighters' minimum gaps keeps them apart: centres 12 apart with
                // step 20 gives 12 − (3 + 3) = 6, while step 5 gives 5 − 6, clamped to 0.
                float minGapBetweenPlayers = this.getCharacterModel().getMinDistanceFromOpponent() + enemy.getCharacterModel().getMinDistanceFromOpponent();
                if (movementDistance > minGapBetweenPlayers) {
                    movementDistance = movementDistance - minGapBetweenPlayers;
                } else {
                    movementDistance = 0f;
                }
            }
        } else {
            movementDistance = this.getDistancePerMove();
        }

        return movementDistance;
    }

    public void die() {
        // Zeroing health makes isDead true at once.
        this.currentHealthScore = 0f;
    }

    public void registerWalking() {
        setCurrentAction(CharacterAction.WALK_ACTION);
    }

    /**
     * Per-frame update implemented by each concrete fighter.
     */
    abstract public void render(Character enemy, float distance);

    /**
     * Returns the transform the character would have after a move, given the enemy's position and
     * next bearing.
     */
    abstract public Matrix4 simulateNextMove(float enemyX, float enemyZ, float enemyNextBearing, float distance);

    abstract public void initCurrentBearing();

    public void setCurrentAction(CharacterAction characterAction) {
        // Every action change shifts the old action into previousAction, so the pair always holds
        // the last transition.
        previousAction = currentAction;
        currentAction = characterAction;
    }

    public boolean isDead() {
        return this.currentHealthScore <= 0;
    }

    public long getScore() {
        return this.score;
    }

    public float getX() {
        // These read the translation column of the model transform, so they report the rendered
        // position.
        return modelInstance.transform.val[Matrix4.M03];
    }

    public float getY() {
        return modelInstance.transform.val[Matrix4.M13];
    }

    public float getZ() {
        return modelInstance.transform.val[Matrix4.M23];
    }

    public CharacterAction getLastOffenseAction() {
        return this.lastOffenseAction;
    }

    public boolean isContactMade(float enemyX, float enemyZ, CharacterAction offenseAction) {
        boolean returnVal = false;

        // Range is measured in the XZ plane only, ignoring height.
        float distance = (new Vector3(this.getX(), 0, this.getZ())).dst(new Vector3(enemyX, 0, enemyZ));

        if ((offenseAction == CharacterAction.GIVE_ROUND_KICK_ACTION) && (distance <= this.characterModel.getRangeForRoundKick())) {
            returnVal = true;
        } else if ((offenseAction == CharacterAction.GIVE_FACE_KICK_ACTION) && (distance <= this.characterModel.getRangeForFaceKick())) {
            returnVal = true;
        } else if ((offenseAction == CharacterAction.GIVE_STOMACH_KICK_ACTION) && (distance <= this.characterModel.getRangeForStomachKick())) {
            returnVal = true;
        } else if ((offenseAction == CharacterAction.GIVE_JUMP_PUNCH_ACTION) && (distance <= this.characterModel.getRangeForJumpPunch())) {
            returnVal = true;
        } else if ((offenseAction == CharacterAction.GIVE_FACE_PUNCH_ACTION) && (distance <= this.characterModel.getRangeForFacePunch())) {
            returnVal = true;
        } else if ((offenseAction == CharacterAction.GIVE_STOMACH_PUNCH_ACTION) && (distance <= this.characterModel.getRangeForStomachPunch())) {
            returnVal = true;
        } else if ((offenseAction == CharacterAction.SPECIAL_POWER_ACTION) && (distance <= this.characterModel.getRangeForSpecialPower())) {
            returnVal = true;
        }

        // The round kick uses a fixed half-angle of 50 degrees; every other attack uses the shared
        // constant.
        float coneAngleToCheck = (offenseAction != CharacterAction.GIVE_ROUND_KICK_ACTION) ? Constants.OFFENSE_SUCCESS_CONE_HALF_ANGLE : 50;

        if (returnVal) {
            float angleToLookAtEnemy = getWorldBearingToLookAtEnemy(enemyX, enemyZ);
            // The facing test only runs once the attack is in range; actions not listed above
            // never hit.
            float selfAngleToUse = (this instanceof UserCharacter) ? this.currentBearing : this.nextBearing;
            // The gap is taken around the circle, so 350 and 10 are 20 degrees apart.
            float gap = Math.abs(selfAngleToUse - angleToLookAtEnemy) % 360;
            returnVal = Math.min(gap, 360 - gap) <= coneAngleToCheck;

            // A successful hit by a UserCharacter also sets nextBearing to face the enemy
            // squarely.
            if (returnVal && this instanceof UserCharacter) {
                this.nextBearing = angleToLookAtEnemy;
            }
        }

        return returnVal;
    }

    protected boolean isLastOffenseActionContactMade() {
        return this.lastOffenseActionContactMade;
    }

    protected void setLastDefenseActionTimeStamp(CharacterAction defenseAction) {
        // Pairs with isDefenseSuccessful, which compares this time against the attacker's offense
        // timestamp.
        this.lastDefenseActionTimeStamp = System.currentTimeMillis();
        this.lastDefenseAction = defenseAction;
    }

    protected long getLastDefenseActionTimeStamp() {
        return this.lastDefenseActionTimeStamp;
    }

    protected CharacterAction getLastDefenseAction() {
        return this.lastDefenseAction;
    }

    protected float getEachMovementDistance(float distanceFromEnemy) {
        float eachMovementDistance = 0;

        // Half the shortfall between the attack's range and the current distance, e.g. range 10 at
        // distance 6 gives 2; already in range or no attack in progress gives 0.
        if ((currentAction == CharacterAction.GIVE_ROUND_KICK_ACTION)
                && (distanceFromEnemy < characterModel.getRangeForRoundKick())) {
            eachMovementDistance = (characterModel.getRangeForRoundKick() - distanceFromEnemy) / 2f;
        } else if ((currentAction == CharacterAction.GIVE_FACE_KICK_ACTION)
                && (distanceFromEnemy < characterModel.getRangeForFaceKick())) {
            eachMovementDistance = (characterModel.getRangeForFaceKick() - distanceFromEnemy) / 2f;
        } else if ((currentAction == CharacterAction.GIVE_STOMACH_KICK_ACTION)
                && (distanceFromEnemy < characterModel.getRangeForStomachKick())) {
            eachMovementDistance = (characterModel.getRangeForStomachKick() - distanceFromEnemy) / 2f;
        } else if ((currentAction == CharacterAction.GIVE_JUMP_PUNCH_ACTION)
                && (distanceFromEnemy < characterModel.getRangeForJumpPunch())) {
            eachMovementDistance = (characterModel.getRangeForJumpPunch() - distanceFromEnemy) / 2f;
        } else if ((currentAction == CharacterAction.GIVE_FACE_PUNCH_ACTION)
                && (distanceFromEnemy < characterModel.getRangeForFacePunch())) {
            eachMovementDistance = (characterModel.getRangeForFacePunch() - distanceFromEnemy) / 2f;
        } else if ((currentAction == CharacterAction.GIVE_STOMACH_PUNCH_ACTION)
                && (distanceFromEnemy < characterModel.getRangeForStomachPunch())) {
            eachMovementDistance = (characterModel.getRangeForStomachPunch() - distanceFromEnemy) / 2f;
        } else if ((currentAction == CharacterAction.SPECIAL_POWER_ACTION)
                && (distanceFromEnemy < characterModel.getRangeForSpecialPower())) {
            eachMovementDistance = (characterModel.getRangeForSpecialPower() - distanceFromEnemy) / 2f;
        }

        return eachMovementDistance;
    }

    public AnimationController getAnimationController() {
        return this.animationController;
    }

    protected float getWorldBearingToLookAtEnemy(float x, float z) {
        float returnVal = 0f;
        // Absolute deltas keep atan2 in the first quadrant; the branches below place the angle by
        // comparing signs.
        float deltaX = Math.abs(getX() - x);
        float deltaZ = Math.abs(getZ() - z);
        double angleInDegrees = (Math.atan2(deltaZ, deltaX) * 180 / Math.PI);

        // Coincident positions return bearing 0.
        if ((x == getX()) && (z == getZ())) {
            returnVal = 0;
        } else if ((x == getX()) && (z > getZ())) {
            returnVal = 180;
        } else if ((x == getX()) && (z < getZ())) {
            returnVal = 0;
        } else if ((x > getX()) && (z > getZ())) {
            // Enemy at +X, +Z: 45 degrees from atan2 becomes bearing 135, between 90 toward +X and
            // 180 toward +Z.
            returnVal = 90 + (float) angleInDegrees;
        } else if ((x > getX()) && (z < getZ())) {
            returnVal = 90 - (float) angleInDegrees;
        } else if ((x > getX()) && (z == getZ())) {
            returnVal = 90;
        } else if ((x < getX()) && (z > getZ())) {
            // The −X side mirrors the +X side around 270, which points toward −X.
            returnVal = 270 - (float) angleInDegrees;
        } else if ((x < getX()) && (z < getZ())) {
            returnVal = 270 + (float) angleInDegrees;
        } else if ((x < getX()) && (z == getZ())) {
            returnVal = 270;
        }

        return returnVal;
    }

    public float getCurrentBearing() {
        return this.currentBearing;
    }

    public void setCurrentBearing(float bearing) {
        this.currentBearing = bearing;
    }

    public float getNextBearing() {
        return this.nextBearing;
    }
}
