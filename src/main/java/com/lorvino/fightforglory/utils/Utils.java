/*
 * Wraps libGDX's MathUtils to give a random integer in an inclusive range.
 */
package com.lorvino.fightforglory.utils;

import com.badlogic.gdx.math.MathUtils;

public final class Utils {

	private Utils() {
	}

	/** A random int from min to max, both included. */
	public static int randInt(int min, int max) {
		return MathUtils.random(min, max);
	}
}
