// The start (stubs/): plays MainActivity under Robolectric in real time, prints every screen and
// dialog the game shows with the texts on it, and taps the buttons named in -Dtaps (button text, or
// an image button's atlas region name), then plays -Dseconds more. Run it as the README says.
package com.lorvino.fightforglory.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private Object screen, dialog;

	/** Plays in real time, printing each new screen or dialog as it comes. */
	private void play(GameHost host, double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			host.play(0.1);
			if (host.screen() != screen || GameHost.dialog() != dialog)
				System.out.println(host.describe());
			screen = host.screen();
			dialog = GameHost.dialog();
		} while (System.nanoTime() < end);
	}

	@Test
	public void start() {
		GameHost host = new GameHost();
		play(host, 4);
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.trim().isEmpty())
				continue;
			System.out.println("-> tap " + tap.trim());
			if (!host.tap(tap.trim(), 10)) {
				System.out.println("'" + tap.trim() + "' is not on the screen; stopping.\n" + host.describe());
				return;
			}
			play(host, 0.5);
		}
		play(host, Double.parseDouble(System.getProperty("seconds", "5")));
		System.out.println(host.describe());
	}
}
