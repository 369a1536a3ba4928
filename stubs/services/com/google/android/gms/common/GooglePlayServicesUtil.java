// Stand-in for Play services' GooglePlayServicesUtil (stubs/): services are available when their package is installed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class GooglePlayServicesUtil {
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Only installation is checked, while the real call also reports an outdated or
			// disabled Play services with other codes.
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/** A dialog offering to get Play services from the store (result under requestCode); null when nothing is wrong. */
	public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS)
			return null;
		return new AlertDialog.Builder(activity)
				.setMessage("This app won't run without Google Play services, which are missing from your device.")
				.setPositiveButton("Get Google Play services", (dialog, which) -> activity.startActivityForResult(
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE)),
						requestCode))
				.create();
	}
}
