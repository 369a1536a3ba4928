/*
 * Chooses the opponent's moves. update runs Fighter.advance and, when the fighter is free,
 * decideMove picks one action for the frame; update then returns the walk distance. render plays
 * that action and then drops one-frame moves back to stance. User attacks are told apart by their
 * timestamps, so each one gets a single chance to be blocked.
 */
package com.lorvino.fightforglory.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.lorvino.fightforglory.bullet.BulletEntity;
import com.lorvino.fightforglory.utils.Constants;

/**
 * The fighter the game plays: it faces the user, walks in, attacks with random moves at its
 * offence gap, sometimes blocks the user's attacks and uses its special power when allowed.
 */
public class OpponentCharacter extends Fighter {
    /**
     * decideMove picks one of these at random when the user is in range.
     */
    private static final CharacterAction[] OFFENSES = { CharacterAction.GIVE_ROUND_KICK_ACTION,
            CharacterAction.GIVE_FACE_KICK_ACTION, CharacterAction.GIVE_STOMACH_KICK_ACTION,
            CharacterAction.GIVE_JUMP_PUNCH_ACTION, CharacterAction.GIVE_FACE_PUNCH_ACTION,
            CharacterAction.GIVE_STOMACH_PUNCH_ACTION };
    /** It walks in until this share of its punch range, so that its attacks reach. */
    private static final float APPROACH_SHARE = 0.8f;

    private boolean firstTime = true;
    /**
     * Timestamp of the last user attack that has already had its block roll.
     */
    private long seenUserOffenseTimeStamp;

    public OpponentCharacter(BulletEntity bulletEntity, CharacterModel characterModel, int gameMode) {
        super(bulletEntity, characterModel, gameMode, Constants.PlayerType.OPPONENT);
    }

    /** The opponent starts 25 units along x from the user, facing back along -x. */
    @Override
    public void initCurrentBearing() {
        currentBearing = nextBearing = 270;
    }

    /** True until its first update. */
    public boolean isFirstTime() {
        return firstTime;
    }

    /** Returns how far the opponent wants to walk this frame. */
    public float update(Character user) {
        // Moves are decided only when advance allows; on dead, hit or special-power frames the
        // action advance settled stays in place.
        if (advance(user))
            decideMove(user);
        firstTime = false;
        return walkDistance();
    }

    /** Attacks, hits and defences last one rendered frame, as GameRenderer does for the user. */
    @Override
    public void render(Character user, float distance) {
        super.render(user, distance);
        // The reset comes after super.render has started the animation, so the next frame does not
        // repeat the move.
        if (isCurrentActionOffensive() || isCurrentActionReceive() || currentAction == CharacterAction.DEFEND_ROUND_JUMP_ACTION
                || currentAction == CharacterAction.DEFEND_FACE_ACTION || currentAction == CharacterAction.DEFEND_STOMACH_ACTION)
            setCurrentAction(CharacterAction.STANCE_ACTION);
    }

    /**
     * Blocks a new user attack that reaches it with chance 0.2 per difficulty step (0.2 easy, 0.4
     * medium, 0.6 difficult); else, once its animation is done: special power when allowed and in
     * reach, walking in when far, otherwise a random attack when the offence gap allows.
     */
    private void decideMove(Character user) {
        float userX = user.getX(), userZ = user.getZ();
        // nextBearing is updated before any choice, so a block or an attack also turns toward the
        // user.
        nextBearing = getWorldBearingToLookAtEnemy(userX, userZ);
        if (user.getLastOffenseActionTimeStamp() != seenUserOffenseTimeStamp) {
            // The attack is marked seen before the roll, so a failed roll gets no second try on
            // later frames.
            seenUserOffenseTimeStamp = user.getLastOffenseActionTimeStamp();
            if (user.isLastOffenseActionContactMade() && MathUtils.random() < 0.2f * gameMode) {
                CharacterAction defense = getDefenseActionFromOffense(user.getLastOffenseAction());
                setLastDefenseActionTimeStamp(defense);
                setCurrentAction(defense);
                // A block uses up the frame: no walk or attack is chosen with it.
                return;
            }
        }
        // While a one-shot animation is still playing, nothing new starts and walking stops.
        if (animationController.inAction) {
            registerStopWalking();
        } else if (canUseSpecialPower(user.getInitialHealthScore(), user.getCurrentHealthScore())
                && isContactMade(userX, userZ, CharacterAction.SPECIAL_POWER_ACTION)) {
            startSpecialPower();
            incrementScore(CharacterAction.SPECIAL_POWER_ACTION);
        } else if (Vector2.dst(getX(), getZ(), userX, userZ) > getCharacterModel().getRangeForStomachPunch() * APPROACH_SHARE) {
            registerWalking();
        } else {
            registerStopWalking();
            // MathUtils.random(int) includes its bound, so any of the six moves can come up; one
            // that cannot reach, or that the offence gap does not yet allow, is skipped this
            // frame.
            CharacterAction offense = OFFENSES[MathUtils.random(OFFENSES.length - 1)];
            if (canPerformOffensiveAction() && isContactMade(userX, userZ, offense)) {
                setLastOffenseActionTimeStamp(offense, userX, userZ);
                setCurrentAction(offense);
            }
        }
    }
}
