/*
 * Shows a rating prompt on Android once the app has been launched seven times and three days have
 * passed since the first counted launch. app_launched counts launches in private preferences and
 * opens the dialog; the dialog's buttons either reset both counters or stop prompting for good.
 */
package com.lorvino.fightforglory.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

/**
 * Counts launches and, once the game has been played long enough, asks the player to rate it.
 */
public final class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	private static final String PREFS_NAME = "apprater";
	private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

	private AppRater() {
	}

	/** Call once per launch, on the UI thread, with an Activity context. */
	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		// The count is saved on every launch; a stored first-launch time of 0 means none has been
		// recorded yet.
		long launches = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong(KEY_LAUNCH_COUNT, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();

		// Example: seven launches on day one wait for a launch on day three or later; once both
		// hold, every later launch asks again until a button is pressed.
		if (launches >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = prefs.edit();
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					// Remind me later: start counting launches and days afresh.
					editor.putLong(KEY_LAUNCH_COUNT, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
				} else {
					// Both Rate and No, thanks stop all future prompts.
					editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// Opens this package's page in the store app.
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				}
				// commit writes synchronously, before the dialog closes.
				editor.commit();
				dialog.dismiss();
			}
		};
		new AlertDialog.Builder(context)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy playing " + appName + ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", listener)
				.setNeutralButton("Remind me later", listener)
				.setNegativeButton("No, thanks", listener)
				.show();
	}
}
