/*
 * Lets the player's input drive the fighter. Button and touchpad handlers set the action and the
 * bearing, each gated by Fighter's isFree, while update runs advance for hits and deaths and
 * returns the walk distance. renderTrial moves the fighter with no enemy involved.
 */
package com.lorvino.fightforglory.entities;

import com.lorvino.fightforglory.bullet.BulletEntity;
import com.lorvino.fightforglory.utils.Constants;

/**
 * The player's fighter: it acts on the HUD's touchpad and buttons; update only settles what
 * the frame brings (hits, special power, dying).
 */
public class UserCharacter extends Fighter {

    public UserCharacter(BulletEntity bulletEntity, CharacterModel characterModel, int gameMode) {
        super(bulletEntity, characterModel, gameMode, Constants.PlayerType.USER);
    }

    /** The user starts at the origin facing the opponent along +x. */
    @Override
    public void initCurrentBearing() {
        currentBearing = nextBearing = 90;
    }

    /** Returns how far the user wants to walk this frame. */
    public float update(Character opponent) {
        // advance's result is ignored, since the user's moves come from the input handlers, not
        // from here.
        advance(opponent);
        return walkDistance();
    }

    public void setNextBearing(float bearing) {
        // A dead fighter keeps its last heading.
        if (!isDead())
            nextBearing = bearing;
    }

    @Override
    public void registerWalking() {
        // Walking cannot interrupt a special power that is running or finishing.
        if (!isDead() && currentAction != CharacterAction.SPECIAL_POWER_ACTION
                && currentAction != CharacterAction.WAIT_FOR_SPECIAL_POWER_ACTION)
            super.registerWalking();
    }

    /** Starts the attack once the offence gap allows; contact is judged now (isContactMade). */
    public void processOffenseButton(CharacterAction action, Character opponent) {
        // Stored so that isFree judges against this opponent.
        enemy = opponent;
        if (isFree() && canPerformOffensiveAction()) {
            setLastOffenseActionTimeStamp(action, opponent.getX(), opponent.getZ());
            setCurrentAction(action);
        }
    }

    public void processDefenseButton(CharacterAction action) {
        if (isFree()) {
            setLastDefenseActionTimeStamp(action);
            setCurrentAction(action);
        }
    }

    /** GameRenderer checks contact on its first frame and puts a miss back to stance. */
    public void processSpecialPowerButton() {
        // isFree is false while enemy is null, so the enemy's health is read only after an update
        // or an attack has set it.
        if (isFree() && canUseSpecialPower(enemy.getInitialHealthScore(), enemy.getCurrentHealthScore()))
            startSpecialPower();
    }

    /** The fighter alone (TryEntityRenderer): turns, walks unless flagged at the arena edge, animates. */
    public void renderTrial() {
        // Only the arena flag stops walking; no enemy check takes part.
        moveAndAnimate(currentAction == CharacterAction.WALK_ACTION && !willCollideWithArena ? getDistancePerMove() * frameTime() : 0f);
    }
}
