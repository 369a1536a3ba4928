package com.lorvino.fightforglory.misc;

/*
 * This class provides constants used across the game.
 */
public abstract class Constants {
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	public static final String IAP_DONE_KEY = "IAP_DONE_KEY";
	/*
	 * Caller ids passed to the alert dialogs to tell what to do after a
	 * button is clicked.
	 */
	public static final int DIALOG_DISMISS_ONLY_CALLERID = 1;
	public static final int DIALOG_DISMISS_ACTIVITY_FINISH_CALLERID = 2;
	public static final int DIALOG_RESTART_APP_CALLERID = 3;

	/**
	 * Marks an unset resource id. Dialogs read missing int arguments as -1 and then skip
	 * getString.
	 */
	public static final int INVALID_INT_ID = -1;
}
