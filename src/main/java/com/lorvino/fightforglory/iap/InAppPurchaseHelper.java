/*
 * Wraps IabHelper to check owned items and buy products, reporting outcomes to the activity
 * through InAppPurchaseHelperListener. The constructor builds the two billing callbacks and the
 * IabHelper, but billing setup is deferred: checkInventory and buySKU each run setup on first use
 * and then query or launch the purchase. The owning activity must forward its activity results to
 * handleActivityResult so a purchase started with RC_REQUEST can finish. After dispose, mHelper is
 * null and pending callbacks return early.
 */
package com.lorvino.fightforglory.iap;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.util.Log;

import com.lorvino.fightforglory.R;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.misc.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class InAppPurchaseHelper {
	private final String ERROR_TAG = "com.lorvino.battletank.android.iap: ";
	// The helper object
	private IabHelper mHelper;

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener;

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	/**
	 * IabHelper uses this code to recognise its own result when handleActivityResult is called.
	 */
	static final int RC_REQUEST = 10001; // request code for the purchase
	
	private InAppPurchaseHelperListener mListener;
	
	private CustomProgressDialog mProgressDialog;
	
	public interface InAppPurchaseHelperListener {
		public void updatePurchaseStatus(String fighterSKU);
		public void showNoticeDialogWithOKButton(int messageId, int callerId);
		public void updateEntitiesBought(List<CharacterModel> charactersBought, 
				List<CombatArenaModel> combatArenasBought);
	}

	public InAppPurchaseHelper(Activity activity) {
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				// Hidden before any early return, so the spinner clears whether the query failed,
				// succeeded or the helper was disposed.
				hideProgressDialog();
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				// Is it a failure?
				if (result.isFailure()) {
					Log.e(ERROR_TAG+"onQueryInventoryFinished", result.getMessage());
					mListener.showNoticeDialogWithOKButton(R.string.query_inventory_failed_msg, 
							1);
					return;
				}

				// Only the premium product is consulted; owning it with purchase state 0, the
				// billing API's purchased state, and a matching payload unlocks every fighter and
				// arena at once. Other owned products are ignored here.
				Purchase premiumPurchase = inventory.getPurchase(IAPManager.SKU_UNLOCK_PREMIUM);
				if (premiumPurchase != null && 
							verifyDeveloperPayload(premiumPurchase) && 
								premiumPurchase.getPurchaseState() == 0) {
					updateEntitiesBought();
				}
			}
		};
		
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, 
					Purchase purchase) {
				// if we were disposed of in the meantime, quit.
				if (mHelper == null) return;

				if (result.isFailure()) {
					Log.e(ERROR_TAG+"onIabPurchaseFinished", result.getMessage());
					mListener.showNoticeDialogWithOKButton(R.string.purchase_failed_msg, 
							1);
					return;
				}
				else if (!verifyDeveloperPayload(purchase)) {
					Log.e(ERROR_TAG+"onIabPurchaseFinished", "Payloads didn't match");
					mListener.showNoticeDialogWithOKButton(R.string.purchase_failed_authenticity_msg, 
							1);
					return;
				}
				else {
					// The success notice is shown before the listener learns which product was
					// bought.
					mListener.showNoticeDialogWithOKButton(R.string.purchase_success_msg, 
							1);
					mListener.updatePurchaseStatus(purchase.getSku());
				}
			}
		};

		try {
			// The activity is used both as the listener and, through casts elsewhere, as the
			// Activity that launches purchases and hosts the progress dialog.
			mListener = (InAppPurchaseHelperListener)activity;
		} catch (ClassCastException e) {
			Log.e(ERROR_TAG+"InAppPurchaseHelper",
					"Calling activity doesn't implement InAppPurchaseHelperListener listener");
		}
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		// Only constructed here; startSetup runs later, on the first checkInventory or buySKU
		// call.
		mHelper = new IabHelper(activity, base64EncodedPublicKey);

		// debug logging stays off for production
		mHelper.enableDebugLogging(false);
	}
	
	public void checkInventory() {
		showProgressDialog();
		// Reads IabHelper's setup flag directly: if setup is done, it queries now; otherwise it
		// queries from the setup callback.
		if(mHelper.mSetupDone)
			mHelper.queryInventoryAsync(mGotInventoryListener);
		else {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// No query will follow a failed setup, so the spinner must be hidden here.
						hideProgressDialog();
						Log.e(ERROR_TAG+"checkInventory", result.getMessage());
						mListener.showNoticeDialogWithOKButton(R.string.in_app_billing_error, 
								1);
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper != null)
						mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}
	}

	/**
	 * Builds fixed lists of all four fighters and all three arenas; reached only when the premium
	 * purchase is confirmed.
	 */
	private void updateEntitiesBought() {
		List<CharacterModel> charactersBought = new ArrayList<CharacterModel>();
		charactersBought.add(CharacterModel.VENOM);
		charactersBought.add(CharacterModel.BEAST);
		charactersBought.add(CharacterModel.VICTOR);
		charactersBought.add(CharacterModel.SATAN);

		List<CombatArenaModel> arenasBought = new ArrayList<CombatArenaModel>();
		arenasBought.add(CombatArenaModel.DEATH_ARENA);
		arenasBought.add(CombatArenaModel.EVILS_ABODE);
		arenasBought.add(CombatArenaModel.HOLY_GROUND);

		mListener.updateEntitiesBought(charactersBought, arenasBought);
	}
	
	boolean verifyDeveloperPayload(Purchase purchase) {
		String payload = purchase.getDeveloperPayload();
		String expectedPayload = getFirstPart();

		// A null payload never verifies, so such purchases are treated as failed.
		return payload != null && payload.equals(expectedPayload);
	}
	
	/**
	 * The same string is sent at launch and checked on completion, so both sides always agree.
	 */
	private String getFirstPart() {
		return "ar"+"shast"+"th"+"thoug";
	}

	public void buySKU(final String sku) {
		// Unlike checkInventory, no progress dialog is shown while buying.
		if(mHelper.mSetupDone) {
			String payload = getFirstPart();
			mHelper.launchPurchaseFlow((Activity)mListener, sku, RC_REQUEST,
					mPurchaseFinishedListener, payload);
		}
		else {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Log.e(ERROR_TAG+"buySKU", result.getMessage());
						mListener.showNoticeDialogWithOKButton(R.string.in_app_billing_error, 
								1);
						return;
					}
					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) return;
					String payload = getFirstPart();
					mHelper.launchPurchaseFlow((Activity)mListener, sku, RC_REQUEST,
							mPurchaseFinishedListener, payload);
				}
			});
		}
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false once disposed, so the caller handles the result itself; otherwise
		// IabHelper decides whether the request code is its own.
		return mHelper == null ? false : mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private void showProgressDialog() {
		 //dismiss previous dialog if there
		hideProgressDialog();
		mProgressDialog = CustomProgressDialog.newInstance(((Activity)mListener).getString(R.string.loading_game_settings));
		mProgressDialog.setCancelable(false);
		FragmentManager fm = ((Activity)mListener).getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(mProgressDialog);
		ft.add(mProgressDialog, null);
		// Allows the dialog to be added even after the activity has saved its state, accepting
		// that it may be lost on restore.
		ft.commitAllowingStateLoss();
	}
	
	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Cleared so later hide calls are no-ops.
			mProgressDialog = null;
		}
	}
	
	public void dispose() {
		if (mHelper != null) {
			mHelper.dispose();
			// Nulling the field makes pending setup, query and purchase callbacks return early
			// instead of touching a disposed helper.
			mHelper = null;
		}		
	}
}
