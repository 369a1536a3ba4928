package com.lorvino.fightforglory.gameplay;

/**
 * Marker class, meant to be used for Opponent object initialization data.
 */
public abstract class BaseGamePlayOpponent extends BaseGamePlay {
}
