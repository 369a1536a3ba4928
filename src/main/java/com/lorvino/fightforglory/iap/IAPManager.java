/*
 * Platform-neutral contract for store purchases and the dialogs around them, plus the store
 * product ids the game sells as single fighters, fighter bundles, arenas, premium and everything.
 * Callers pass one of these ids to purchaseSKU, and the same strings come back from the store on
 * success.
 */
package com.lorvino.fightforglory.iap;

public interface IAPManager {
	String SKU_VENOM_BEAST_VICTOR = "fighter_venom_beast_victor";
	String SKU_SATAN_VENOM_BEAST = "fighter_satan_venom_beast";
	String SKU_SATAN_BEAST_VICTOR = "fighter_satan_beast_victor";
	String SKU_SATAN_VENOM_VICTOR = "fighter_satan_venom_victor";
	String SKU_ALL_ARENAS = "arena_all_arenas";
	String SKU_FIGHTER_SATAN = "fighter_satan";
	String SKU_FIGHTER_VICTOR = "fighter_victor";
	String SKU_FIGHTER_VENOM = "fighter_venom";
	String SKU_FIGHTER_BEAST = "fighter_beast";
	String SKU_ARENA_HOLYGROUND = "arena_holy_ground";
	String SKU_ARENA_EVILSABODE = "arena_evils_abode";
	String SKU_ARENA_DEATHARENA = "arena_death_arena";
	String SKU_UNLOCK_PREMIUM = "unlock_premium";
	String SKU_EVERYTHING = "everything";

	void checkInventory();

	void purchaseSKU(String sku);

	/**
	 * Callback for the notice dialogs; the OK-only variant reports its single button through one
	 * of these methods.
	 */
	public interface DialogResponseListener {
		public void onYesButtonClicked();
		public void onNoButtonClicked();
	}

	void showNoticeDialogWithOKButton(String text,
			DialogResponseListener listener);

	void showNoticeDialogWithYesNoButtons(String text,
			DialogResponseListener listener);

	void displayURLInBrowser(String url);
}
