/*
 * Adapts the game's purchase interface to Android by forwarding inventory checks and purchases to
 * an InAppPurchaseHelper and routing dialogs through the activity listener. The listener passed to
 * the constructor must also be an Activity, because the code casts it to check connectivity, read
 * string resources and start intents. Every dialog raised here uses the dismiss-only caller id.
 */
package com.lorvino.fightforglory.iap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lorvino.fightforglory.R;
import com.lorvino.fightforglory.misc.AlertManager;
import com.lorvino.fightforglory.misc.Constants;
import com.lorvino.fightforglory.misc.Utils;

public class AndroidIAPManager implements IAPManager {
	private final String ERROR_TAG = "com.lorvino.battletank.android.iap: ";
	
	private AlertManager.AlertManagerListener mActivity;

	private InAppPurchaseHelper mHelper;
	
	public AndroidIAPManager(AlertManager.AlertManagerListener activity, InAppPurchaseHelper helper) {
		mActivity = activity;
		mHelper = helper;
	}

	@Override
	public void checkInventory() {
		// Inventory is queried only while connected; offline, the call silently does nothing and
		// shows no dialog.
		if(Utils.isConnected((Activity)mActivity))
			mHelper.checkInventory();
	}

	@Override
	public void purchaseSKU(String sku) {
		// No connectivity check here; the helper runs billing setup first if needed and reports
		// failures through its own dialogs.
		mHelper.buySKU(sku);		
	}

	@Override
	public void showNoticeDialogWithOKButton(String text,
			DialogResponseListener listener) {
		mActivity.showNoticeDialogWithOKButton(text, Constants.DIALOG_DISMISS_ONLY_CALLERID, listener);
	}

	@Override
	public void showNoticeDialogWithYesNoButtons(String text,
			DialogResponseListener listener) {
		mActivity.showNoticeDialogWithYesNoButtons(text, Constants.DIALOG_DISMISS_ONLY_CALLERID, listener);
	}

	@Override
	public void displayURLInBrowser(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			((Activity)mActivity).startActivity(i);
		} catch (ActivityNotFoundException e) {
			// No installed app can handle a view intent for this URI, so the user sees the
			// missing-activity message with the URL formatted into it.
			Log.e(ERROR_TAG+"displayURLInBrowser", e.toString());
			mActivity.showNoticeDialogWithOKButton(((Activity)mActivity).getString(R.string.activity_missing_error, url), 
					Constants.DIALOG_DISMISS_ONLY_CALLERID);
		} catch (Exception e) {
			// Any other failure, such as from parsing or starting the intent, gets the generic
			// open-URL error message, again with the URL included.
			Log.e(ERROR_TAG+"displayURLInBrowser", e.toString());
			mActivity.showNoticeDialogWithOKButton(((Activity)mActivity).getString(R.string.error_opening_url, url), 
					Constants.DIALOG_DISMISS_ONLY_CALLERID);
		}
	}
}
