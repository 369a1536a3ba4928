// Stand-in for the AppCoins billing SDK WalletUtils (stubs/): tells whether the AppCoins wallet app is installed.
package com.appcoins.sdk.billing.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public class WalletUtils {
	public static final String WALLET_PACKAGE = "com.appcoins.wallet";

	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}

	/** True only when a context was set and its PackageManager knows the wallet package. */
	public static boolean hasWalletInstalled() {
		if (sContext == null)
			return false;
		try {
			sContext.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
