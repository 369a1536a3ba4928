// Stand-in for the Play billing helper IabHelper (stubs/): answers on the main thread; nothing is owned or paid for unless a test's own call says so.
package com.lorvino.fightforglory.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	// Owned sku to the developer payload it was bought with, and the skus that can be paid for.
	private static final Map<String, String> sOwned = new HashMap<>();
	private static final Set<String> sPurchasable = new HashSet<>();

	boolean mSetupDone;
	private boolean mDisposed;
	private boolean mDebugLog;
	private final Handler mHandler;
	private int mRequestCode;
	private String mPurchasingSku;
	private String mPurchasePayload;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/** Purchases made here carry no signature, so the public key is not used. */
	public IabHelper(Context ctx, String base64PublicKey) {
		mHandler = new Handler(ctx.getMainLooper());
	}

	/** Tests only: lets a purchase flow for sku be paid. */
	public static void setPurchasableForTest(String sku) {
		sPurchasable.add(sku);
	}

	/** Tests only: nothing owned, nothing purchasable. */
	public static void resetForTest() {
		sOwned.clear();
		sPurchasable.clear();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (mSetupDone)
			throw new IllegalStateException("IAB helper is already set up.");
		// Setup always succeeds, while the real helper binds to the Play Store billing service and
		// reports failure when it cannot.
		post(() -> {
			mSetupDone = true;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		// Runs on the main thread, while the real helper queries on a background thread and posts
		// only the result back.
		post(() -> {
			final Inventory inventory = new Inventory();
			for (Map.Entry<String, String> owned : sOwned.entrySet())
				inventory.addPurchase(new Purchase(owned.getKey(), owned.getValue(), 0));
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
					inventory);
		});
	}

	/** The store screen comes back as if the player confirmed; handleActivityResult decides whether it was paid. */
	public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		mRequestCode = requestCode;
		mPurchasingSku = sku;
		mPurchasePayload = extraData;
		mPurchaseListener = listener;
		// No store screen appears and act is not used, while the real helper starts the Play Store
		// purchase screen from act.
		post(() -> handleActivityResult(requestCode, Activity.RESULT_OK, null));
	}

	/**
	 * Settles the pending purchase flow with this request code (else returns false): paid, and then
	 * owned, only when a test made the sku purchasable and it is not owned yet.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		final OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		final int response = resultCode != Activity.RESULT_OK ? IABHELPER_USER_CANCELLED
				: sOwned.containsKey(mPurchasingSku) ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
				: sPurchasable.contains(mPurchasingSku) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE;
		if (mDebugLog)
			Log.d("IabHelper", "Purchase of " + mPurchasingSku + " answered " + response);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase of " + mPurchasingSku + " failed"), null);
		} else {
			sOwned.put(mPurchasingSku, mPurchasePayload);
			listener.onIabPurchaseFinished(new IabResult(response, "Success"),
					new Purchase(mPurchasingSku, mPurchasePayload, 0));
		}
		return true;
	}

	public void dispose() {
		mDisposed = true;
		mSetupDone = false;
		mPurchaseListener = null;
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	/** Runs r on the main thread unless the helper was disposed of by then. */
	private void post(final Runnable r) {
		mHandler.post(() -> {
			if (!mDisposed)
				r.run();
		});
	}
}
