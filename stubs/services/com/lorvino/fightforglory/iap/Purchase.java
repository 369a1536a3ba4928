// Stand-in for the Play billing helper Purchase (stubs/): one bought product.
package com.lorvino.fightforglory.iap;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;
	private final int mPurchaseState;

	Purchase(String sku, String developerPayload, int purchaseState) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		mPurchaseState = purchaseState;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	/** 0 purchased, 1 canceled, 2 refunded. */
	public int getPurchaseState() {
		return mPurchaseState;
	}
}
