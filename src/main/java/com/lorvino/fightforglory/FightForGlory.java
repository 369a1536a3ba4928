/*
 * Holds the game's shared state and services as the libGDX Game subclass. The constructor takes
 * the platform-supplied purchase, achievements and social-share managers. create builds the
 * preference, music, sound, vibration and profile managers, applying the stored settings, and
 * tells the achievements manager whether premium is unlocked. Screens read and write the selected
 * characters, arena, scene, match type and tournament data through the accessors.
 * setupThreeRoundMatch resets best-of-three progress, and the increment methods advance it.
 */
package com.lorvino.fightforglory;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.entities.CombatSceneModel;
import com.lorvino.fightforglory.entities.TournamentData;
import com.lorvino.fightforglory.gameplay.AchievementsManager;
import com.lorvino.fightforglory.iap.IAPManager;
import com.lorvino.fightforglory.screens.BaseScreen;
import com.lorvino.fightforglory.screens.SplashScreen;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.PreferencesManager;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.ProfileManager;
import com.lorvino.fightforglory.services.SocialShareManager;
import com.lorvino.fightforglory.services.SoundManager;
import com.lorvino.fightforglory.services.VibrateManager;
import com.lorvino.fightforglory.utils.Constants;

public class FightForGlory extends Game {

    public static final String LOG = FightForGlory.class.getSimpleName();

    // models
    private CharacterModel userCharacterModel = CharacterModel.HUNTER;
    /**
     * These selections are the defaults until a screen calls the matching setter.
     */
    private CharacterModel opponentCharacterModel = CharacterModel.PRINCE;
    private CombatArenaModel combatArenaModel = CombatArenaModel.COMBAT_ZONE;
    private CombatSceneModel combatSceneModel = CombatSceneModel.MORNING_GLORY;

    /**
     * Every manager here stays null until create runs, so its getter returns null before then.
     */
    private PreferencesManager preferencesManager;
    private MusicManager musicManager;
    private SoundManager soundManager;
    private VibrateManager vibrateManager;
    private ProfileManager profileManager;

    /**
     * Until set, quick mode is false, the round is 0, and the match type and tournament data are
     * null.
     */
    private boolean isQuickMode;
    private int currentRound;
    private Constants.MatchType matchType;
    private TournamentData tournamentData;

    /**
     * Best-of-three accumulators; only setupThreeRoundMatch clears them.
     */
    private long threeRoundGameTime = 0;
    private int userWinCount = 0;

    private IAPManager iapManager;
    private AchievementsManager achievementsManager;
    private SocialShareManager socialShareManager;

    public FightForGlory(IAPManager iapManager, AchievementsManager achievementsManager, SocialShareManager socialShareManager) {
        this.iapManager = iapManager;
        this.achievementsManager = achievementsManager;
        this.socialShareManager = socialShareManager;
    }

    public PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public VibrateManager getVibrateManager() {
        return vibrateManager;
    }

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    @Override
    public void render() {
        // Forwards the frame to the current screen with no null check, so a render before resize
        // has installed the splash screen would throw a NullPointerException.
        getScreen().render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void create() {

        // init all the services
        preferencesManager = new PreferencesManager();

        musicManager = new MusicManager();
        // One stored volume drives both music and sound, while each has its own enabled flag.
        musicManager.setVolume(preferencesManager.getVolume());
        musicManager.setEnabled(preferencesManager.isMusicEnabled());

        soundManager = new SoundManager();
        soundManager.setVolume(preferencesManager.getVolume());
        soundManager.setEnabled(preferencesManager.isSoundEnabled());

        vibrateManager = new VibrateManager();
        vibrateManager.setEnabled(preferencesManager.isVibrateEnabled());

        profileManager = new ProfileManager(iapManager);
        Profile profile = profileManager.retrieveProfile();
        // Both branches pass the profile's premium flag unchanged, so the achievements manager
        // mirrors the persisted purchase state.
        if (profile.isPremiumVersionUnlocked()) {
            achievementsManager.updateIAPStatus(true);
        } else {
            achievementsManager.updateIAPStatus(false);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // A screen is set only when none exists, so the splash appears once and later resizes keep
        // whatever screen is active.
        if (getScreen() == null) {
            setScreen(new SplashScreen(this));
        }
    }

    @Override
    public BaseScreen getScreen() {
        // Narrows to BaseScreen so callers get its API; a screen of any other type would fail here
        // with ClassCastException.
        return (BaseScreen) super.getScreen();
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen first; the audio managers are released afterwards.
        super.dispose();
        musicManager.dispose();
        soundManager.dispose();
    }

    @Override
    public void pause() {
        super.pause();
        // Saving on pause writes profile changes whenever the app is backgrounded, which also
        // happens before it closes.
        profileManager.persist();
    }

    public CharacterModel getUserCharacterModel() {
        return userCharacterModel;
    }

    public void setUserCharacterModel(CharacterModel userCharacterModel) {
        this.userCharacterModel = userCharacterModel;
    }

    public CharacterModel getOpponentCharacterModel() {
        return opponentCharacterModel;
    }

    public void setOpponentCharacterModel(CharacterModel opponentCharacterModel) {
        this.opponentCharacterModel = opponentCharacterModel;
    }

    public CombatArenaModel getCombatArenaModel() {
        return combatArenaModel;
    }

    public void setCombatArenaModel(CombatArenaModel combatArenaModel) {
        this.combatArenaModel = combatArenaModel;
    }

    public CombatSceneModel getCombatSceneModel() {
        return combatSceneModel;
    }

    public void setCombatSceneModel(CombatSceneModel combatSceneModel) {
        this.combatSceneModel = combatSceneModel;
    }

    public Constants.MatchType getMatchType() {
        return matchType;
    }

    public void setMatchType(Constants.MatchType matchType) {
        this.matchType = matchType;
    }

    public TournamentData getTournamentData() {
        return tournamentData;
    }

    public void setTournamentData(TournamentData tournamentData) {
        this.tournamentData = tournamentData;
    }

    public boolean isQuickMode() {
        return isQuickMode;
    }

    public void setQuickMode(boolean isQuickMode) {
        this.isQuickMode = isQuickMode;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    /**
     * No upper bound is enforced; callers decide when the match ends.
     */
    public void incrementCurrentRound() {
        currentRound++;
    }

    public IAPManager getIAPManager() {
        return iapManager;
    }

    public AchievementsManager getAchievementsManager() {
        return achievementsManager;
    }

    public void incrementUserWinCount() {
        userWinCount++;
    }

    public int getUserWinCount() {
        return userWinCount;
    }

    /**
     * Starts a fresh best-of-three. After this call the round is 1 and wins are 0. Two later
     * incrementCurrentRound calls give round 3, and adding round times of 40000 and 35000 yields a
     * total of 75000.
     */
    public void setupThreeRoundMatch() {
        setMatchType(Constants.MatchType.BEST_OF_THREE);
        currentRound = 1;
        userWinCount = 0;
        threeRoundGameTime = 0;
    }

    public long getThreeRoundGameTime() {
        return threeRoundGameTime;
    }

    /**
     * Adds the value as given, so its units are whatever the caller measures.
     */
    public void incrementThreeRoundGameTime(long gameTime) {
        threeRoundGameTime += gameTime;
    }

    public SocialShareManager getSocialShareManager() {
        return socialShareManager;
    }
}
