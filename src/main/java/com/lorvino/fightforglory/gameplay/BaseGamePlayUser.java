package com.lorvino.fightforglory.gameplay;

/**
 * Marker class, meant to be used for User object initialization data.
 */
public abstract class BaseGamePlayUser extends BaseGamePlay {
}
