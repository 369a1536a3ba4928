// Stand-in for the Play billing helper Inventory (stubs/): the purchases owned, by sku.
package com.lorvino.fightforglory.iap;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<>();

	/** The owned purchase of sku, or null. */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}
}
