// Stand-in for the AppCoins SDK proof-of-attention entry point com.appcoins.util (stubs/): starts the PoA by a broadcast to the wallet.
package com.appcoins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.appcoins.sdk.billing.helpers.WalletUtils;

public class util {
	public static final String ACTION_START_POA = "com.appcoins.wallet.action.START_POA";
	public static final String EXTRA_PACKAGE_NAME = "package_name";

	/** Asks the wallet to start the proof of attention for the activity's app. */
	public static void startPOA(Application application, Activity activity) {
		application.sendBroadcast(new Intent(ACTION_START_POA).setPackage(WalletUtils.WALLET_PACKAGE)
				.putExtra(EXTRA_PACKAGE_NAME, activity.getPackageName()));
	}
}
