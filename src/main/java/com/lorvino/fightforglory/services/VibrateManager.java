/*
 * Vibrates the device for 60 milliseconds through libGDX on each vibrate call, unless setEnabled
 * turned it off.
 */
package com.lorvino.fightforglory.services;

import com.badlogic.gdx.Gdx;

public class VibrateManager {

	private static int VIBRATION_DURATION = 60;
	
	private boolean enabled = true;
	
	public void vibrate() {
		if (enabled) {
			Gdx.input.vibrate(VIBRATION_DURATION);
		}
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
