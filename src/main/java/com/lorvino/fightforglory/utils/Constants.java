/*
 * Holds the game's fixed values in one place: scoring and arena numbers, difficulty levels, match
 * and player kinds, and the on-screen text for menus, labels and messages, plus store and web
 * addresses.
 */
package com.lorvino.fightforglory.utils;

/**
 * Being abstract, the class cannot be created with new, so its members are reached statically;
 * nothing stops a subclass, though.
 */
public abstract class Constants {

    public static final int GENERIC_SCORE_EARNED                    = 100;
    /**
     * A float with no unit fixed here; as a half-angle, the full cone spans twice it, 60 in the
     * same unit.
     */
    public static final float OFFENSE_SUCCESS_CONE_HALF_ANGLE       = 30.0f;
    /**
     * Written as the int literal 64 and widened to 64.0f on assignment to the float.
     */
    public static final float ARENA_RADIUS       					= 64;

	/**
	 * Values match the PLAY_MENU_ labels below; ordinals run 0 to 2 in declaration order, so
	 * reordering changes any ordinal that is stored or compared.
	 */
	public enum MatchType {
		SINGLE_ROUND,
		BEST_OF_THREE,
		TOURNAMENT
	}
	
	/**
	 * Distinguishes the user's side of a fight from the opponent's.
	 */
	public enum PlayerType {
		USER,
		OPPONENT
	}

	/**
	 * Levels are plain ints rising from 1 for the easiest to 3 for the hardest, pairing with
	 * EASY_LABEL, MEDIUM_LABEL and DIFFICULT_LABEL; nothing here rejects other values.
	 */
	public static final int DIFFICULTY_EASY                   		= 1;
	public static final int DIFFICULTY_MEDIUM                 		= 2;
	public static final int DIFFICULTY_DIFFICULT              		= 3;
	
	/**
	 * One outcome word per result state, including a state not yet decided.
	 */
	public static final String WON_LABEL          					= "Won";
	public static final String LOST_LABEL           		        	= "Lost";
	public static final String PENDING_LABEL              		        = "Pending";
	
	/**
	 * Labels ending in ": " keep a trailing space so a value can be appended directly, e.g.
	 * SCORE_LABEL + 100 gives "Score: 100".
	 */
	public static final String SCORE_LABEL							= "Score: ";
	public static final String KILL_TIME_LABEL						= "Kill Time: ";
	public static final String CONGRATULATION_LABEL					= "Congratulations!";
	public static final String GAME_OVER_LABEL						= "Game Over!";
	public static final String PRESS_KEY_LABEL						= "Continue";
	/**
	 * The \n splits the prompt over two lines wherever the text renderer honours line breaks.
	 */
	public static final String GAME_EXIT_MSG						= "Game Progress will be lost\nExit?";
	public static final String BACK_BUTTON_LABEL					= "Back to Main Menu";

	public static final String SPECIAL_POWER_LABEL					= "Special Power:";
	public static final String OFFENSIVE_LABEL						= "Offensive: ";
	public static final String AGILE_LABEL							= "Agile: ";
	public static final String STAMINA_LABEL						= "Stamina: ";
	public static final String LOADING_LABEL						= "Loading...";
	public static final String YOU_WIN_LABEL						= "You Win!";
	public static final String YOU_LOSE_LABEL						= "You Lose!";

	public static final String TAP_TO_CHANGE						= "(Tap image to change)";

	public static final String MAIN_MENU_MORE			        =   "More";
	/**
	 * MAIN_MENU_UNLOCK and UNLOCK_LABEL hold the same text but are separate constants, so editing
	 * one leaves the other unchanged.
	 */
	public static final String MAIN_MENU_UNLOCK			        =   "Unlock";
    /**
     * Store links use the market: scheme, which Android routes to an app store's details page for
     * the given package id rather than to a browser.
     */
    public static final String BATTLE_OF_TANKS_URL              =   "market://details?id=com.example.battletank.android";
	public static final String FLICK_COIN_URL                   =   "market://details?id=com.example.coininhole2d.android";

    public static final String HELP_MENU_FAQS                   =   "FAQs";
    public static final String HELP_MENU_GAME_MODES             =   "Game Modes";
    public static final String HELP_MENU_CONTROLS               =   "Controls";
    public static final String HELP_MENU_EULA                   =   "EULA";
    public static final String EULA_URL                         =   "http://www.studio.example/fight-for-glory-eula/";

	public static final String CREDITS_URL                      =   "http://www.studio.example/fight-for-glory/";

    public static final String HELP_MENU_CREDITS               =   "Credits";

	public static final String MAIN_MENU_HELP			        =   "Help";
	public static final String MAIN_MENU_SETTINGS		        =   "Settings";
	public static final String MAIN_MENU_EXIT			        =   "Exit";
	public static final String MAIN_MENU_QUICK_PLAY			    =   "Quick Play";
	public static final String MAIN_MENU_CUSTOM_PLAY			=   "Custom Play";
	public static final String MAIN_MENU_SCORES			        =   "Online Scores";

	public static final String SCORES_MENU_LEADERBOARDS			=   "Leaderboards";
	public static final String SCORES_MENU_ACHIEVEMENTS	        =   "Achievements";
	public static final String SCORES_MENU_SIGNIN				=   "Sign-In";
	public static final String SCORES_MENU_SIGNOUT		        =   "Sign-Out";
	
	public static final String SELECT_YOUR_PLAYER 				=   "Select Your Player";
	public static final String SELECT_ENEMY_PLAYER 				=   "Select Enemy Player";
	public static final String SELECT_COMBAT_SCENE		        =   "Select Combat Scene";
	public static final String SELECT_COMBAT_ARENA 		        =   "Select Combat Arena";
	public static final String SELECT_COMBAT_ARENA_TO_UNLOCK    =   "Select Combat Arena to Unlock";
	/**
	 * The count 3 is fixed inside the text, so it does not follow any change to how many fighters
	 * are picked.
	 */
	public static final String SELECT_FIGHTERS_TO_UNLOCK 		=   "Select 3 Fighters To Unlock";
	public static final String SELECT_FIGHTER_TO_UNLOCK 		=   "Select Fighter To Unlock";
	/**
	 * Like GAME_EXIT_MSG, two lines split by \n, but here the question is Continue rather than
	 * Exit.
	 */
	public static final String TOURNAMENT_EXIT_MSG		        =   "Tournament Progress will be lost\nContinue?";


	/**
	 * Menu names for the three MatchType values, in the same order.
	 */
	public static final String PLAY_MENU_SINGLE_ROUND 		    =   "Single Round";
	public static final String PLAY_MENU_BEST_OF_THREE	        =   "Best of Three";
	public static final String PLAY_MENU_TOURNAMENT			    =   "Tournament";

	public static final String VOLUME_SETTINGS_LABEL		    =   "Volume";
	public static final String MUSIC_SETTINGS_LABEL		        =   "Music";
	/**
	 * FX is the short settings caption for sound effects.
	 */
	public static final String SOUND_EFFECTS_SETTINGS_LABEL	    =   "FX";
	public static final String DIFFICULTY_SETTINGS_LABEL	    =   "Difficulty";
	public static final String VIBRATE_FEEDBACK_SETTINGS_LABEL  =   "Vibration";

	public static final String OK_LABEL 					    =   "OK";
	public static final String CANCEL_LABEL 				    =   "Cancel";
	public static final String SELECT_LABEL 				    =   "Select";
	public static final String EASY_LABEL 					    =   "Easy";
	public static final String MEDIUM_LABEL 				    =   "Medium";
	public static final String DIFFICULT_LABEL 				    =   "Difficult";
	public static final String UNLOCK_LABEL 				    =   "Unlock";
	public static final String BACK_LABEL 				        =   "Back";
	public static final String NEXT_LABEL 				        =   "Next";
}
