/*
 * Reports whether the device has a connected active network, using the Android connectivity
 * service.
 */
package com.lorvino.fightforglory.misc;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Utils {

	private Utils() {
	}

	/** True when the active network is connected. */
	public static boolean isConnected(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the service returns null info, and that case reports false.
		return info != null && info.isConnected();
	}
}
