/*
 * Drives one fighter's per-frame state machine on top of Character. Each frame a subclass calls
 * advance, which settles dying, a running special power and the enemy's pending attack, and
 * reports whether the fighter may pick a move. simulateNextMove and render then place the fighter
 * along nextBearing and play the animation for currentAction. Timed actions share actionStartTime
 * and animationEnded, and enemy attacks are told apart by their timestamps, so each attack is
 * judged once.
 */
package com.lorvino.fightforglory.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.lorvino.fightforglory.bullet.BulletEntity;
import com.lorvino.fightforglory.utils.Constants;

/**
 * Per-frame rules shared by both fighters: incoming hits, special power, dying, walking and
 * animation. Bearings are degrees as getWorldBearingToLookAtEnemy gives them: 0 faces -z, 90 +x,
 * 180 +z, 270 -x. The model faces +z, so a bearing b is a rotation of 180 - b about y.
 */
abstract class Fighter extends Character {
    /** Longest wait for the special power or die animation to end; pause between dying and INVALID. */
    private static final long ANIMATION_LIMIT_MILLIS = 3000, DEATH_WAIT_MILLIS = 1000;
    private static final float BLEND_SECONDS = 0.15f;

    /** The other fighter, as last passed to update or to a button. */
    protected Character enemy;
    /**
     * seenOffenseTimeStamp marks the enemy attack already taken in; pendingOffense and its
     * timestamp hold one attack awaiting a block or a hit; actionStartTime starts the die or
     * special-power timeout.
     */
    private long seenOffenseTimeStamp, pendingOffenseTimeStamp, actionStartTime;
    /**
     * shownAction is the action played last frame, so one-shot animations start only when the
     * action changes.
     */
    private CharacterAction pendingOffense, shownAction;
    /**
     * Name of the looping animation last requested; it is kept while one-shot moves play, so going
     * back to the same loop does not restart it.
     */
    private String loopAnimation;
    private boolean animationEnded;
    private final AnimationController.AnimationListener endListener = new AnimationController.AnimationListener() {
        public void onEnd(AnimationController.AnimationDesc animation) {
            // startTimedAction clears this flag, so it reports only the end of the animation
            // started with that action.
            animationEnded = true;
        }

        public void onLoop(AnimationController.AnimationDesc animation) {
            // These animations play once; only their end matters.
        }
    };

    Fighter(BulletEntity bulletEntity, CharacterModel characterModel, int gameMode, Constants.PlayerType playerType) {
        super(bulletEntity, characterModel, gameMode, playerType);
    }

    /**
     * Works out what this frame brings before the fighter picks a move: the dying sequence, the
     * end of its special power, the outcome of the enemy's attack. True when it may act.
     */
    protected boolean advance(Character enemy) {
        this.enemy = enemy;
        long now = System.currentTimeMillis();
        if (isDead()) {
            if (currentAction == CharacterAction.DIE_ACTION) {
                // The die animation ends either through the listener or after three seconds,
                // whichever comes first.
                if (animationEnded || now - actionStartTime > ANIMATION_LIMIT_MILLIS) {
                    setCurrentAction(CharacterAction.WAIT_FOR_DIE_ACTION);
                    actionStartTime = now;
                }
            } else if (currentAction == CharacterAction.WAIT_FOR_DIE_ACTION) {
                if (now - actionStartTime > DEATH_WAIT_MILLIS)
                    setCurrentAction(CharacterAction.INVALID_ACTION);
            } else if (currentAction != CharacterAction.INVALID_ACTION) {
                startTimedAction(CharacterAction.DIE_ACTION);
            }
            return false;
        }
        if (currentAction == CharacterAction.SPECIAL_POWER_ACTION) {
            // Only a special power that connected is still on: it finishes the enemy as it ends.
            if (animationEnded || now - actionStartTime > ANIMATION_LIMIT_MILLIS) {
                // The enemy dies when the animation ends, not when the move starts;
                // WAIT_FOR_SPECIAL_POWER_ACTION afterwards keeps both fighters from being free.
                enemy.die();
                setCurrentAction(CharacterAction.WAIT_FOR_SPECIAL_POWER_ACTION);
            }
            return false;
        }
        boolean free = isFree();
        if (free) {
            resolveEnemyOffense();
            // A hit taken now plays this frame; dying starts on the next.
            free = !isDead() && !isCurrentActionReceive();
        } else {
            // While either side's special power runs, or the enemy is dead or missing, a walk is
            // cut back to stance.
            registerStopWalking();
        }
        return free;
    }

    public void registerStopWalking() {
        if (currentAction == CharacterAction.WALK_ACTION)
            setCurrentAction(CharacterAction.STANCE_ACTION);
    }

    /** Alive, facing a live enemy, and no special power on either side. */
    protected boolean isFree() {
        return !isDead() && enemy != null && !enemy.isDead() && !isSpecialPowerOn(this) && !isSpecialPowerOn(enemy);
    }

    private static boolean isSpecialPowerOn(Character character) {
        return character.getCurrentAction() == CharacterAction.SPECIAL_POWER_ACTION
                || character.getCurrentAction() == CharacterAction.WAIT_FOR_SPECIAL_POWER_ACTION;
    }

    /**
     * An enemy attack that made contact when it started is pending until settled: a matching
     * defence within this fighter's defence gap of it (before or after) blocks it, otherwise it
     * lands when the gap has passed, or at once when a newer attack arrives.
     */
    private void resolveEnemyOffense() {
        long offenseTimeStamp = enemy.getLastOffenseActionTimeStamp();
        // A changed timestamp means a new enemy attack; an older attack still pending is settled
        // at once and lands unless it was blocked.
        if (offenseTimeStamp != seenOffenseTimeStamp) {
            seenOffenseTimeStamp = offenseTimeStamp;
            if (pendingOffense != null)
                settleOffense(true);
            if (enemy.isLastOffenseActionContactMade()) {
                pendingOffense = enemy.getLastOffenseAction();
                pendingOffenseTimeStamp = offenseTimeStamp;
            }
        }
        if (pendingOffense != null)
            settleOffense(false);
    }

    private void settleOffense(boolean force) {
        // The block check comes first, even when forced. Example with a 300 ms gap and an attack
        // at 1000 ms: a matching defence that isDefenseSuccessful accepts scores the block;
        // without one, the hit lands on the first frame after 1300 ms.
        if (getLastDefenseAction() == getDefenseActionFromOffense(pendingOffense) && isDefenseSuccessful(pendingOffenseTimeStamp)) {
            incrementScore(getLastDefenseAction());
        } else if (force || System.currentTimeMillis() - pendingOffenseTimeStamp > getDefenseActionSuccessTimeGap()) {
            // A landed hit costs health equal to the attack's fatality, plays the matching receive
            // action this frame and scores for the enemy.
            decrementHealth(enemy.getOffenseActionFatality(pendingOffense));
            setCurrentAction(getReceiveActionFromOffense(pendingOffense));
            enemy.incrementScore(pendingOffense);
        } else {
            return;
        }
        pendingOffense = null;
    }

    /**
     * Resets the timeout clock and the end flag together, so neither carries over from an earlier
     * timed action.
     */
    private void startTimedAction(CharacterAction action) {
        setCurrentAction(action);
        actionStartTime = System.currentTimeMillis();
        animationEnded = false;
    }

    protected void startSpecialPower() {
        startTimedAction(CharacterAction.SPECIAL_POWER_ACTION);
    }

    /** Distance wanted this frame: distancePerMove is a speed in units per second. */
    protected float walkDistance() {
        // Example: at 4 units per second and a 1/60 s frame this is about 0.067 units; any action
        // other than walking gives 0.
        return currentAction == CharacterAction.WALK_ACTION ? getDistancePerMove() * frameTime() : 0f;
    }

    protected static float frameTime() {
        // Frames longer than 0.1 s count as 0.1 s, the same cap BulletWorld uses, so a stall
        // cannot make a fighter jump.
        return Math.min(Gdx.graphics.getDeltaTime(), 0.1f);
    }

    /**
     * Where this fighter would stand after walking distance along its next bearing (it stays put
     * unless walking). Flags willCollideWithArena past the arena radius, and willCollideWithEnemy
     * when the step closes in to within both minimum distances of the enemy, where it is now or
     * after its own step along its next bearing.
     */
    @Override
    public Matrix4 simulateNextMove(float enemyX, float enemyZ, float enemyNextBearing, float distance) {
        float step = currentAction == CharacterAction.WALK_ACTION ? distance : 0f;
        // The result is tmpMatrix itself, so a later call overwrites it.
        place(tmpMatrix, step);
        float x = tmpMatrix.val[Matrix4.M03], z = tmpMatrix.val[Matrix4.M23];
        willCollideWithArena = Vector2.len(x, z) > Constants.ARENA_RADIUS;
        // The enemy check runs only when this step brings the fighter closer, so stepping away is
        // never flagged; this method only ever sets willCollideWithEnemy and never clears it.
        if (step > 0 && enemy != null && approaches(enemyX, enemyZ, step)) {
            float gap = getCharacterModel().getMinDistanceFromOpponent() + enemy.getCharacterModel().getMinDistanceFromOpponent();
            double r = Math.toRadians(enemyNextBearing);
            // Example: two minimum distances of 2 give a gap of 4, so ending 3.5 units from the
            // enemy's current spot, or from where its own step would take it, flags a collision.
            if (Vector2.dst(x, z, enemyX, enemyZ) < gap
                    || Vector2.dst(x, z, enemyX + (float) Math.sin(r) * distance, enemyZ - (float) Math.cos(r) * distance) < gap)
                willCollideWithEnemy = true;
        }
        return tmpMatrix;
    }

    /**
     * Turns to the next bearing and, when walking, moves up to distance, no further than
     * calculateMovementDistance allows; then plays the current action's animation.
     */
    @Override
    public void render(Character enemy, float distance) {
        float step = 0f;
        if (currentAction == CharacterAction.WALK_ACTION && distance > 0) {
            // Walking away from an enemy it touches is always allowed.
            if (willCollideWithEnemy && !approaches(enemy.getX(), enemy.getZ(), distance))
                willCollideWithEnemy = false;
            // calculateMovementDistance may allow less than asked, and a result at or below zero
            // leaves the fighter standing.
            step = Math.min(distance, calculateMovementDistance(enemy));
        }
        moveAndAnimate(step > 0 ? step : 0f);
    }

    protected void moveAndAnimate(float step) {
        place(transform, step);
        currentBearing = nextBearing;
        playAnimation();
    }

    /**
     * True when a step of this length along nextBearing would end nearer the enemy than the
     * fighter stands now.
     */
    private boolean approaches(float enemyX, float enemyZ, float step) {
        double r = Math.toRadians(nextBearing);
        return Vector2.dst(getX() + (float) Math.sin(r) * step, getZ() - (float) Math.cos(r) * step, enemyX, enemyZ)
                < Vector2.dst(getX(), getZ(), enemyX, enemyZ);
    }

    /** Sets out to this fighter's position moved step along its next bearing, facing that bearing. */
    private Matrix4 place(Matrix4 out, float step) {
        // Example: bearing 90 gives sin 1 and cos 0, so x grows by step, and the rotation of 180 -
        // 90 = 90 degrees turns the model's +z toward +x.
        double r = Math.toRadians(nextBearing);
        return out.setToTranslation(getX() + (float) Math.sin(r) * step, getY(), getZ() - (float) Math.cos(r) * step)
                .rotate(Vector3.Y, 180 - nextBearing);
    }

    private void playAnimation() {
        CharacterAction action = currentAction;
        String name = action.getAnimation();
        switch (action) {
            case WALK_ACTION:
            case STANCE_ACTION:
            case WAIT_FOR_SPECIAL_POWER_ACTION:
                // Loops; asked for during an action, it follows that action.
                if (!name.equals(loopAnimation))
                    animationController.animate(name, -1, 1f, null, BLEND_SECONDS);
                loopAnimation = name;
                break;
            case DIE_ACTION:
                if (shownAction != action)
                    animationController.animate(name, 1, 1f, endListener, BLEND_SECONDS);
                break;
            case SPECIAL_POWER_ACTION:
                if (shownAction != action)
                    animationController.action(name, 1, 1f, endListener, BLEND_SECONDS);
                // GameRenderer has handled the first frame by now; later frames are not new.
                setPreviousAction(action);
                break;
            case WAIT_FOR_DIE_ACTION:
            case INVALID_ACTION:
                // The die animation holds its last pose.
                break;
            default:
                // Attacks, hits and defences last one frame, so each one seen is a new move.
                animationController.action(name, 1, 1f, null, BLEND_SECONDS);
        }
        shownAction = action;
        animationController.update(frameTime());
    }
}
