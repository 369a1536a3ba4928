/*
 * Runs one fight on screen: show() puts up a loading background and label, render() asks the
 * GameRenderer to load assets each frame until both fighters exist, and createHUD() then swaps the
 * loading actors for health bars, scores, a clock, a touchpad and action buttons. While play is
 * true, render() draws the fight, refreshes the HUD and, once a fighter is dead and idle, settles
 * the round by match type and moves to the next round, the tournament screen or the game-over
 * screen. Button taps feed ClickTimerTask objects that wait out the tap window and then turn a tap
 * count into a punch, kick or defence. Play time is kept as closed stretches in
 * currentGameTimeInMillis plus the open stretch since gameStartTimeInMillis, which pauseGame() and
 * resumeGame() close and reopen. When a match ends, updateScoreInProfile() updates records and
 * streaks in the stored profile and collects the messages for the game-over screen.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Timer;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.GameRenderer;
import com.lorvino.fightforglory.entities.CharacterAction;
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.entities.ParticleEffectActor;
import com.lorvino.fightforglory.gameplay.Achievement;
import com.lorvino.fightforglory.iap.IAPManager;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.ProfileManager;
import com.lorvino.fightforglory.services.SoundManager;
import com.lorvino.fightforglory.utils.Constants;

import java.util.Map;

/**
 * This class controls the play game screen
 * Handles creation of HUD, Game etc
 */
public class PlayGameScreen extends BaseScreen implements GameRenderer.GameRendererCallbackListener, ParticleEffectActor.ParticleEffectActorListener {
    /**
     * Pending dodge move for the current tap burst, or null before the first dodge tap; each new
     * tap cancels it and replaces it with one holding the newer tap count.
     */
    private ClickTimerTask dodgeClickTimerTask;
    /**
     * Pending kick move, handled like dodgeClickTimerTask: only the task from the last tap of a
     * burst runs.
     */
    private ClickTimerTask kickClickTimerTask;
    /**
     * Full-screen background shown from show() until createHUD() removes it and nulls the field.
     */
    private Image loadingImageBackground;
    /**
     * Loading text added in show(); removed together with the background in createHUD().
     */
    private Label loadingLabel;
    /**
     * Display-only slider holding the opponent's health in percent, refreshed on every playing
     * frame once the HUD exists.
     */
    private Slider opponentHealthSlider;
    /**
     * Shows the opponent's score, rewritten each frame by updateScores().
     */
    private Label opponentScoreLabel;
    /**
     * Toggles between pausing and resuming; it stays null until createHUD() builds the controls,
     * which pause() relies on to tell whether the HUD exists.
     */
    private Button pauseButton;
    /**
     * Put on pauseButton while the game runs, with playStyle put on while paused, so the icon
     * shows what the next tap will do.
     */
    private Button.ButtonStyle pauseStyle;
    /**
     * Centred label made visible only while paused.
     */
    private Label pausedLabel;
    private Button.ButtonStyle playStyle;
    /**
     * Pending punch move, handled like dodgeClickTimerTask.
     */
    private ClickTimerTask punchClickTimerTask;
    /**
     * Hidden at creation and shown once the user's fighter reports that it can use its special
     * power; nothing in this class hides it again.
     */
    private Button specialPowerButton;
    /**
     * Shows elapsed play time as minutes and zero-padded seconds.
     */
    private Label timeLabel;
    /**
     * Touchpad centre, half the pad's size at creation; getBearing() measures knob offsets from
     * this point.
     */
    private float touchPadCenterX;
    private float touchPadCenterY;
    private Slider userHealthSlider;
    private Label userScoreLabel;
    /**
     * Set at the end of createHUD(); render() touches the HUD widgets only after this, since they
     * are null before.
     */
    private boolean hudCreated = false;
    /**
     * True while the fight runs and false while paused; input handlers and render() check it, and
     * pauseGame() and resumeGame() flip it.
     */
    private boolean play = true;
    /**
     * Sum of the user's scores over the finished Best of Three rounds, handed to the next round's
     * screen by nextRound().
     */
    private long userScoreValue = 0;
    /**
     * Lines naming achievements unlocked by updateScoreInProfile(), each starting with a newline,
     * passed on to GameOverScreen.
     */
    private StringBuffer achievementsMsg = new StringBuffer("");
    /**
     * Lines naming broken score records, built the same way as achievementsMsg and passed on to
     * GameOverScreen.
     */
    private StringBuffer scoresMsg = new StringBuffer("");
    /**
     * Wall-clock start of the current running stretch of play; set when the round's intro starts
     * and again on each resume.
     */
    private long gameStartTimeInMillis = 0;
    /**
     * Milliseconds of play in stretches already closed by pauseGame() or by the end of the round.
     */
    private long currentGameTimeInMillis = 0;

    /**
     * Draws the fight and gives access to both fighters and the camera; this screen is passed to
     * it as its listener.
     */
    private GameRenderer gameRenderer;

    /**
     * Construct
     *
     * @param game
     */
    public PlayGameScreen(FightForGlory game) {
        super(game);
        // The renderer gets this screen as listener and the stage set up by the base screen.
        gameRenderer = new GameRenderer(this, stage, game);
    }

    /**
     * Builds the fight HUD after loading. Hit and miss sounds are cached first, then the loading
     * actors from show() are removed, so show() must have run before this. The table is then
     * rebuilt with a top row of two thumbnails around the health and score table and a bottom row
     * of controls. Setting hudCreated last lets render() start refreshing widgets that now exist.
     */
    @Override
    public void createHUD() {
        game.getSoundManager().loadSoundInCache(SoundManager.FightForGlorySound.OFFENSE_MISS);
        game.getSoundManager().loadSoundInCache(SoundManager.FightForGlorySound.FACE_PUNCH);
        game.getSoundManager().loadSoundInCache(SoundManager.FightForGlorySound.STOMACH_PUNCH);
        game.getSoundManager().loadSoundInCache(SoundManager.FightForGlorySound.DOUBLE_PUNCH);
        game.getSoundManager().loadSoundInCache(SoundManager.FightForGlorySound.FACE_KICK);
        game.getSoundManager().loadSoundInCache(SoundManager.FightForGlorySound.STOMACH_KICK);
        game.getSoundManager().loadSoundInCache(SoundManager.FightForGlorySound.ROUND_KICK);
        game.getSoundManager().loadSoundInCache(SoundManager.FightForGlorySound.SPECIAL_POWER);

        // The loading actors are taken off the stage and the fields nulled; nothing reads them
        // again.
        loadingImageBackground.remove();
        loadingLabel.remove();
        loadingImageBackground = null;
        loadingLabel = null;

        pausedLabel = getLabel32("Paused");
        pausedLabel.setVisible(false);
        // Centres the label on the screen using its own size.
        pausedLabel.setPosition(Gdx.graphics.getWidth() / 2 - pausedLabel.getWidth()/2, Gdx.graphics.getHeight() / 2 - pausedLabel.getHeight() / 2);
        stage.addActor(pausedLabel);

        Table table = super.getTable();
        // The table still holds the loading label from show(), so it is cleared before the HUD
        // layout.
        table.clear();
        table.setFillParent(true);
        table.defaults().fillX();
        table.pad(10);

        Table topTable = new Table();
        // Reads both fighters, so the renderer must already have created them.
        topTable.add(getThumbnailTable(gameRenderer.getUserCharacter().getCharacterModel().getThumbnailFile())).top();
        topTable.add(getHealthScoreTable()).expandX().top().fillX();
        topTable.add(getThumbnailTable(gameRenderer.getOpponentCharacter().getCharacterModel().getThumbnailFile())).top();

        // The expanding top row pushes the controls row down to the bottom of the screen.
        table.add(topTable).expand().top();
        table.row();
        table.add(getControlsTable()).padLeft(15).padRight(15);

        hudCreated = true;
    }

    /**
     * Builds the bottom row: touchpad, pause, exit and camera buttons, then a two-row grid with
     * dodge and special power above punch and kick. Region names are looked up in the screen's
     * atlas. Punch, kick and dodge taps go through ClickTimerTask, so a burst of quick taps
     * becomes one move chosen by its tap count.
     */
    private Table getControlsTable() {
        Table controlsTable = new Table();

        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("touchpad");
        Drawable touchpadDrawable = new TextureRegionDrawable(atlastRegion);

        atlastRegion = getAtlas().findRegion("knob");
        Drawable knobDrawable = new TextureRegionDrawable(atlastRegion);

        Touchpad.TouchpadStyle touchPadStyle = new Touchpad.TouchpadStyle();
        touchPadStyle.background = touchpadDrawable;
        touchPadStyle.knob = knobDrawable;

        // 20 is the dead-zone radius passed to libGDX's Touchpad.
        Touchpad touchPad = new Touchpad(20, touchPadStyle);
        touchPad.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Knob moves while paused are ignored, and no new bearing or walk is registered
                // while the fighter's animation controller has inAction set.
                if (play) {
                    float x = ((Touchpad) event.getTarget()).getKnobX();
                    float y = ((Touchpad) event.getTarget()).getKnobY();
                    if (!gameRenderer.getUserCharacter().getAnimationController().inAction) {
                        // Turns the knob position into a bearing offset by the camera, then starts
                        // walking toward it.
                        gameRenderer.getUserCharacter().setNextBearing(getBearing(x, y, gameRenderer.getCameraBearing()));
                        gameRenderer.getUserCharacter().registerWalking();
                    }
                }
            }
        });
        touchPad.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Releasing the touchpad stops walking, also while paused, so the fighter stands
                // still on resume.
                gameRenderer.getUserCharacter().registerStopWalking();
            }
        });

        controlsTable.add(touchPad).bottom().pad(12);

        // Taken right after the pad is built; getBearing() compares knob coordinates with this
        // centre.
        touchPadCenterX = touchPad.getWidth() / 2;
        touchPadCenterY = touchPad.getHeight() / 2;

        atlastRegion = getAtlas().findRegion("pause");
        Drawable pauseDrawable = new TextureRegionDrawable(atlastRegion);

        atlastRegion = getAtlas().findRegion("play");
        Drawable playDrawable = new TextureRegionDrawable(atlastRegion);

        // The same drawable serves for up and down, so these buttons show no pressed look.
        this.pauseStyle = getButtonStyle(pauseDrawable, pauseDrawable);
        this.playStyle = getButtonStyle(playDrawable, playDrawable);

        pauseButton = new Button(pauseStyle);
        // One button toggles: a tap while playing pauses, a tap while paused resumes.
        pauseButton.addListener(new MyClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (play)
                    pauseGame();
                else
                    resumeGame();
            }});

        controlsTable.add(pauseButton).expandX().bottom().pad(12);


        atlastRegion = getAtlas().findRegion("exit");
        Drawable exitDrawable = new TextureRegionDrawable(atlastRegion);

        Button exitButton = new Button(getButtonStyle(exitDrawable, exitDrawable));
        exitButton.addListener(new MyClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Pauses first so the clock and music stop while the confirmation dialog is up.
                pauseGame();
                showConfirmDialog();
            }});

        controlsTable.add(exitButton).expandX().bottom().pad(12);


        atlastRegion = getAtlas().findRegion("camera");
        Drawable cameraDrawable = new TextureRegionDrawable(atlastRegion);

        Button cameraButton = new Button(getButtonStyle(cameraDrawable, cameraDrawable));
        cameraButton.addListener(new MyClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Camera changes are ignored while paused.
                if (play)
                    gameRenderer.updateCameraPosition();
            }});

        controlsTable.add(cameraButton).expandX().bottom().pad(12);

        Table actionButtonsTable = new Table();
        actionButtonsTable.defaults().pad(12);

        atlastRegion = getAtlas().findRegion("dodge");
        Drawable dodgeDrawable = new TextureRegionDrawable(atlastRegion);

        atlastRegion = getAtlas().findRegion("dodgepressed");
        Drawable dodgePressedDrawable = new TextureRegionDrawable(atlastRegion);

        Button dodgeButton = new Button(getButtonStyle(dodgeDrawable, dodgePressedDrawable));
        dodgeButton.addListener(new MyClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (play)  {
                    // The first tap creates the task; each later tap cancels a still pending task
                    // and schedules a new one with the current tap count. For example, three taps
                    // 0.1 s apart schedule counts 1, 2 and 3; the first two are cancelled, and
                    // only the count-3 task runs, 0.18 s after the last tap.
                    if (dodgeClickTimerTask == null) {
                        dodgeClickTimerTask = new ClickTimerTask(ActionType.ACTION_DODGE, getTapCount());
                        // The delay equals the tap-count interval, so the task runs only once no
                        // further tap can join the burst.
                        Timer.schedule(dodgeClickTimerTask, MyClickListener.TIMEGAP_BETWEEN_TAPS);
                    } else {
                        // A task that has already run is no longer scheduled, so cancel is skipped
                        // for it.
                        if (dodgeClickTimerTask.isScheduled())
                            dodgeClickTimerTask.cancel();
                        dodgeClickTimerTask = new ClickTimerTask(ActionType.ACTION_DODGE, getTapCount());
                        Timer.schedule(dodgeClickTimerTask, MyClickListener.TIMEGAP_BETWEEN_TAPS);
                    }
                }
            }});

        actionButtonsTable.add(dodgeButton).bottom();

        atlastRegion = getAtlas().findRegion("specialpower");
        Drawable specialpowerDrawable = new TextureRegionDrawable(atlastRegion);

        atlastRegion = getAtlas().findRegion("specialpowerpressed");
        Drawable specialpowerPressedDrawable = new TextureRegionDrawable(atlastRegion);

        specialPowerButton = new Button(getButtonStyle(specialpowerDrawable, specialpowerPressedDrawable));
        specialPowerButton.addListener(new MyClickListener() {
            public void clicked(InputEvent event, float x, float y)  {
                // The special power fires at once, without the tap-count delay.
                if (play)
                    gameRenderer.getUserCharacter().processSpecialPowerButton();
            }});
        // Stays hidden until render() finds the special power available.
        specialPowerButton.setVisible(false);
        actionButtonsTable.add(specialPowerButton).bottom();

        actionButtonsTable.row();

        atlastRegion = getAtlas().findRegion("punch");
        Drawable punchDrawable = new TextureRegionDrawable(atlastRegion);

        atlastRegion = getAtlas().findRegion("punchpressed");
        Drawable punchPressedDrawable = new TextureRegionDrawable(atlastRegion);

        Button punchButton = new Button(getButtonStyle(punchDrawable, punchPressedDrawable));
        punchButton.addListener(new MyClickListener() {
            public void clicked(InputEvent event, float x, float y)  {
                if (play) {
                    // Same tap-burst handling as the dodge button; ClickTimerTask picks the jump
                    // punch for more than two taps.
                    if (punchClickTimerTask == null) {
                        punchClickTimerTask = new ClickTimerTask(ActionType.ACTION_PUNCH, getTapCount());
                        Timer.schedule(punchClickTimerTask, MyClickListener.TIMEGAP_BETWEEN_TAPS);
                    } else {
                        if (punchClickTimerTask.isScheduled())
                            punchClickTimerTask.cancel();
                        punchClickTimerTask = new ClickTimerTask(ActionType.ACTION_PUNCH, getTapCount());
                        Timer.schedule(punchClickTimerTask, MyClickListener.TIMEGAP_BETWEEN_TAPS);
                    }
                }
            }
        });

        actionButtonsTable.add(punchButton).bottom();

        atlastRegion = getAtlas().findRegion("kick");
        Drawable kickDrawable = new TextureRegionDrawable(atlastRegion);

        atlastRegion = getAtlas().findRegion("kickpressed");
        Drawable kickPressedDrawable = new TextureRegionDrawable(atlastRegion);

        Button kickButton = new Button(getButtonStyle(kickDrawable, kickPressedDrawable));
        kickButton.addListener(new MyClickListener() {
            public void clicked(InputEvent event, float x, float y)  {
                if (play) {
                    // Same tap-burst handling; ClickTimerTask picks the round kick for more than
                    // two taps.
                    if (kickClickTimerTask == null) {
                        kickClickTimerTask = new ClickTimerTask(ActionType.ACTION_KICK, getTapCount());
                        Timer.schedule(kickClickTimerTask, MyClickListener.TIMEGAP_BETWEEN_TAPS);
                    } else {
                        if (kickClickTimerTask.isScheduled())
                            kickClickTimerTask.cancel();
                        kickClickTimerTask = new ClickTimerTask(ActionType.ACTION_KICK, getTapCount());
                        Timer.schedule(kickClickTimerTask, MyClickListener.TIMEGAP_BETWEEN_TAPS);
                    }
                }
            }
        });

        actionButtonsTable.add(kickButton).bottom();

        controlsTable.add(actionButtonsTable).bottom();

        return controlsTable;
    }

    /**
     * Reopens the clock: gameStartTimeInMillis marks the start of a new running stretch, so the
     * paused interval is never added to currentGameTimeInMillis. It also hides the paused label,
     * shows the pause icon again and resumes the music.
     */
    private void resumeGame()
    {
        pausedLabel.setVisible(false);
        pauseButton.setStyle(this.pauseStyle);
        play = true;
        game.getMusicManager().resume();
        gameStartTimeInMillis = System.currentTimeMillis();
    }

    /**
     * Stops play input and the clock, shows the paused label and the play icon, and pauses the
     * music.
     */
    private void pauseGame()
    {
        // Already paused (exit while paused, or the app paused): the stretch is closed already.
        if (!play)
            return;
        pausedLabel.setVisible(true);
        pauseButton.setStyle(this.playStyle);
        play = false;
        game.getMusicManager().pause();
        // Closes the running stretch. For example, 30 s of play then a pause leaves
        // currentGameTimeInMillis at 30000.
        currentGameTimeInMillis += System.currentTimeMillis() - gameStartTimeInMillis;
    }

    /**
     * Builds the centre of the top row: the user's health bar and score, a fixed-width clock, and
     * the opponent's health bar and score. Each bar is a slider framed by end-cap images on both
     * sides. The slider, label and clock fields are set here and read every frame once hudCreated
     * is true.
     */
    private Table getHealthScoreTable() {
        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("healthbarbefore");
        Drawable healthBarBeforeDrawable = new TextureRegionDrawable(atlastRegion);

        atlastRegion = getAtlas().findRegion("healthbarafter");
        Drawable healthBarAfterDrawable = new TextureRegionDrawable(atlastRegion);

        // Each side gets its own Image actors, since a scene2d actor has only one parent; the
        // drawables are shared.
        Image barBefore1 = new Image(healthBarBeforeDrawable);
        Image barBefore2 = new Image(healthBarBeforeDrawable);
        Image barAfter1 = new Image(healthBarAfterDrawable);
        Image barAfter2 = new Image(healthBarAfterDrawable);

        Table healthScoreTable = new Table();

        Table userHealthTable = new Table();
        userHealthSlider = getHealthSlider();

        userHealthTable.add(barBefore1).top();
        userHealthTable.add(userHealthSlider).top();
        userHealthTable.add(barAfter1).top();

        userHealthTable.row();
        userScoreLabel = getLabel18("Score: 0");
        userHealthTable.add(userScoreLabel).colspan(3).top();

        healthScoreTable.add(userHealthTable);

        Table timeTable = new Table();
        timeLabel = getLabel18("");
        // centred label and line alignment
        timeLabel.setAlignment(Align.center, Align.center);
        // A fixed width of 100 keeps the clock column the same size as the time text changes
        // length.
        timeTable.add(timeLabel).width(100).expand().center();

        healthScoreTable.add(timeTable).expand().fillX().center().top();

        Table opponentHealthTable = new Table();
        opponentHealthSlider = getHealthSlider();

        opponentHealthTable.add(barBefore2).top();
        opponentHealthTable.add(opponentHealthSlider).top();
        opponentHealthTable.add(barAfter2).top();

        opponentHealthTable.row();
        opponentScoreLabel = getLabel18("Score: 0");
        opponentHealthTable.add(opponentScoreLabel).colspan(3).top();

        healthScoreTable.add(opponentHealthTable);

        return healthScoreTable;
    }

    /**
     * Makes a display-only health bar with range 0 to 100 in steps of 1, matching
     * getHealthScoreInPercent(), where knobBefore draws the filled part left of the value. Touch
     * is turned off and the slider disabled so the player cannot drag it.
     */
    private Slider getHealthSlider()
    {
        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("healthbar");
        Drawable healthBarDrawable = new TextureRegionDrawable(atlastRegion);

        atlastRegion = getAtlas().findRegion("healthbarfull2");
        Drawable healthBarFullDrawable = new TextureRegionDrawable(atlastRegion);

        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = healthBarDrawable;
        sliderStyle.knobBefore = healthBarFullDrawable;

        Slider slider = new Slider(0, 100, 1, false, sliderStyle);
        slider.setTouchable(Touchable.disabled);
        slider.setDisabled(true);
        return  slider;
    }

    /**
     * Wraps the atlas region named by thumbnailFile in a one-cell table; the name must match a
     * region in the atlas.
     */
    private Table getThumbnailTable(String thumbnailFile) {
        Table thumbnailTable = new Table();

        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion(thumbnailFile);
        Drawable thumbnailDrawable = new TextureRegionDrawable(atlastRegion);

        Image thumbnailImage = new Image(thumbnailDrawable);
        thumbnailTable.add(thumbnailImage);

        return thumbnailTable;
    }

    /**
     * Asks through the IAP manager's yes/no dialog whether to leave. Yes plays a click, vibrates
     * and switches to a new MainMenuScreen; No plays a click, vibrates and calls game.resume().
     */
    private void showConfirmDialog() {
        game.getIAPManager().showNoticeDialogWithYesNoButtons("Game Progress will be lost\nExit?", new IAPManager.DialogResponseListener() {
            @Override
            public void onYesButtonClicked() {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                game.setScreen(new MainMenuScreen(game));
            }

            @Override
            public void onNoButtonClicked() {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                game.resume();
            }
        });
    }

    /**
     * Called when this screen becomes the current screen for a Game
     */
    @Override
    public void show() {
        // Loads the background with mipmaps and mipmapped minification; if that throws, the
        // texture is loaded again without mipmaps and keeps the default filtering.
        Texture backgroundTexture;
        try {
            backgroundTexture = new Texture(Gdx.files.internal("images/background2.jpg"), true);
            backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        } catch (GdxRuntimeException e) {
            backgroundTexture = new Texture(Gdx.files.internal("images/background2.jpg"), false);
        }

        // Registered in the base screen's textures list.
        textures.add(backgroundTexture);
        loadingImageBackground = new Image(backgroundTexture);
        loadingImageBackground.setFillParent(true);
        stage.addActor(loadingImageBackground);

        loadingLabel = getLabel32("Loading...");
        // Goes into the base table, which createHUD() later clears.
        getTable().add(loadingLabel).padBottom(100);

        game.getAchievementsManager().showInterstitialAds();
    }

    /**
     * Picks the track for the arena; any arena other than the first three named gets HOLY_GROUND.
     */
    private MusicManager.FightForGloryMusic getMusic()
    {
        return (game.getCombatArenaModel() == CombatArenaModel.COMBAT_ZONE) ? MusicManager.FightForGloryMusic.COMBAT_ZONE
                : (game.getCombatArenaModel() == CombatArenaModel.DEATH_ARENA) ? MusicManager.FightForGloryMusic.DEATH_ARENA
                : (game.getCombatArenaModel() == CombatArenaModel.EVILS_ABODE) ? MusicManager.FightForGloryMusic.EVILS_ABODE : MusicManager.FightForGloryMusic.HOLY_GROUND;
    }

    /**
     * Drives the screen each frame. Until both fighters exist it only asks the renderer to load
     * assets. While playing, it starts the round on the opponent's first-time frame, settles the
     * round once a fighter is dead with no current action, and otherwise renders the fight and
     * refreshes the HUD. While paused the fight is not rendered here, but the stage still acts and
     * draws so the HUD and paused label stay on screen.
     */
    @Override
    public void render(float delta)
    {
        if ((gameRenderer.getUserCharacter() != null) && gameRenderer.getOpponentCharacter() != null) {
            if (play) {
                // The round intro: a label with level and match, the round number or the
                // single-round text fades in over 0.75 s, stays 1 s, fades out over 0.75 s and
                // removes itself; music starts and the first running stretch of the clock opens.
                if (gameRenderer.getOpponentCharacter().isFirstTime()) {
                    String msg = null;
                    if (game.getMatchType() == Constants.MatchType.TOURNAMENT) {
                        msg = "Level: "+ String.valueOf(game.getTournamentData().getCurrentLevel())+" Match: "+ String.valueOf(game.getTournamentData().getCurrentLevelObject().getCurrentMatchNumber());
                    } else if (game.getMatchType() == Constants.MatchType.BEST_OF_THREE) {
                        msg = "Round: "+ String.valueOf(game.getCurrentRound());
                    } else if (game.getMatchType() == Constants.MatchType.SINGLE_ROUND) {
                        msg = "Single Round Match";
                    }

                    Label label = getWhiteLabel32(msg);
                    label.setZIndex(100);
                    label.setPosition(Gdx.graphics.getWidth() / 2 - label.getWidth()/2, Gdx.graphics.getHeight() / 2 - label.getHeight() / 2);
                    label.setAlignment(Align.center);
                    // Starts fully transparent so fadeIn has something to fade from.
                    label.getColor().a=0f;
                    label.addAction(Actions.sequence(Actions.fadeIn(0.75f), Actions.delay(1),  Actions.fadeOut(0.75f), Actions.removeActor()));
                    stage.addActor(label);

                    game.getMusicManager().play(getMusic());
                    gameStartTimeInMillis = System.currentTimeMillis();
                }
                // A round ends not at the moment of death but once the dead fighter's current
                // action is INVALID_ACTION.
                if ((gameRenderer.getUserCharacter().isDead() && gameRenderer.getUserCharacter().getCurrentAction() == CharacterAction.INVALID_ACTION) ||
                        (gameRenderer.getOpponentCharacter().isDead() && gameRenderer.getOpponentCharacter().getCurrentAction() == CharacterAction.INVALID_ACTION)) {
                    // Closes the last running stretch so currentGameTimeInMillis holds the whole
                    // round time.
                    currentGameTimeInMillis += System.currentTimeMillis() - gameStartTimeInMillis;
                    if (game.getMatchType() == Constants.MatchType.SINGLE_ROUND) {
                        updateScoreInProfile();
                        // A win means the opponent is dead; the time passed on is the clock text
                        // from the last rendered frame.
                        game.setScreen(new GameOverScreen(game, gameRenderer.getOpponentCharacter().isDead(), gameRenderer.getUserCharacter().getScore(), timeLabel.getText().toString(), achievementsMsg.toString(), scoresMsg.toString()));

                    } else if (game.getMatchType() == Constants.MatchType.BEST_OF_THREE) {
                        // Adds this round's score to the running total before deciding whether the
                        // match goes on.
                        userScoreValue += gameRenderer.getUserCharacter().getScore();
                        // Round time in whole seconds, kept on game across rounds.
                        game.incrementThreeRoundGameTime(currentGameTimeInMillis/1000);

                        if (gameRenderer.getOpponentCharacter().isDead())
                            game.incrementUserWinCount();

                        // After round 2 the match goes on to round 3 only at one win each; at
                        // 2-0 or 0-2 it is decided. After round 3 the user wins with at least two
                        // round wins.
                        if (game.getCurrentRound() == 2) {
                            if (game.getUserWinCount() == 1) {
                                game.incrementCurrentRound();
                                // Each round gets a fresh screen; round number and win count live
                                // on game, the running score is handed on.
                                nextRound();

                            } else {
                                updateScoreInProfile();
                                // The win count here is 0 or 2, since 1 goes on to round 3, so the
                                // user won only at 2.
                                game.setScreen(new GameOverScreen(game, game.getUserWinCount() == 2, userScoreValue, getFormattedGameTime(game.getThreeRoundGameTime()), achievementsMsg.toString(), scoresMsg.toString()));

                            }
                        } else {
                            if (game.getCurrentRound() == 3) {
                                updateScoreInProfile();
                                game.setScreen(new GameOverScreen(game, game.getUserWinCount() >= 2, userScoreValue, getFormattedGameTime(game.getThreeRoundGameTime()), achievementsMsg.toString(), scoresMsg.toString()));

                            } else {
                                // Any other round number, such as round 1, moves on to the next
                                // round whatever its result.
                                game.incrementCurrentRound();
                                nextRound();

                            }
                        }
                    } else if (game.getMatchType() == Constants.MatchType.TOURNAMENT) {
                        // Records the match result on the current level and adds the round's score
                        // and its time in seconds to the tournament totals before asking
                        // canProceed().
                        if (gameRenderer.getOpponentCharacter().isDead()) {
                            game.getTournamentData().getCurrentLevelObject().incrementUserWinCount();
                            game.getTournamentData().getCurrentLevelObject().getCurrentMatch().setHasUserWon(true);
                        } else {
                            game.getTournamentData().getCurrentLevelObject().getCurrentMatch().setHasUserWon(false);
                        }
                        game.getTournamentData().incrementUserScore(gameRenderer.getUserCharacter().getScore());
                        game.getTournamentData().incrementTournamentTime(currentGameTimeInMillis/1000);
                        if (game.getTournamentData().canProceed()) {
                            // Moves to the next match and, through
                            // checkAndIncrementCurrentLevel(), possibly to the next level;
                            // isTournamentOver() is asked only after that.
                            game.getTournamentData().getCurrentLevelObject().incrementMatchNumber();
                            game.getTournamentData().checkAndIncrementCurrentLevel();
                            if (game.getTournamentData().isTournamentOver()) {
                                updateScoreInProfile();
                                game.setScreen(new GameOverScreen(game, true, game.getTournamentData().getUserScore(), getFormattedGameTime(game.getTournamentData().getTournamentTime()), achievementsMsg.toString(), scoresMsg.toString()));

                            }
                            else {
                                // The tournament goes on: the tournament screen comes next, with
                                // no profile update yet.
                                game.setScreen(new TournamentScreen(game));
                            }
                        } else {
                            updateScoreInProfile();
                            // When canProceed() is false the tournament ends as a loss, reported
                            // with the totals so far.
                            game.setScreen(new GameOverScreen(game, false, game.getTournamentData().getUserScore(), getFormattedGameTime(game.getTournamentData().getTournamentTime()), achievementsMsg.toString(), scoresMsg.toString()));

                        }
                    }
                } else {
                    // A normal frame: the renderer advances and draws the fight before the HUD
                    // reads fresh health, scores and time.
                    gameRenderer.render(delta);
                    if (hudCreated) {
                        updateHealthSlidersAndTime();
                        updateScores();
                        // Passes the opponent's starting and current health; once this returns
                        // true the button stays visible.
                        if (gameRenderer.getUserCharacter().canUseSpecialPower(gameRenderer.getOpponentCharacter().getInitialHealthScore(), gameRenderer.getOpponentCharacter().getCurrentHealthScore())) {
                            specialPowerButton.setVisible(true);
                        }
                    }
                }
            }
        }
        else
            gameRenderer.loadAssets();

        // Runs on every frame in all states, so fades, the loading label and the paused HUD keep
        // updating and drawing.
        stage.act(delta);
        stage.draw();
    }

    /** The next Best of Three round, carrying the score of the rounds so far. */
    private void nextRound() {
        // A fresh screen brings a new renderer, new fighters, a new HUD and a clock at zero.
        PlayGameScreen next = new PlayGameScreen(game);
        next.userScoreValue = userScoreValue;
        game.setScreen(next);
    }

    /**
     * Builds a plain button style from the given up and down drawables; no checked or disabled
     * look is set.
     */
    public Button.ButtonStyle getButtonStyle(Drawable drawable, Drawable pressedDrawable)
    {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = drawable;
        style.down = pressedDrawable;
        return style;
    }

    /**
     * Both sliders take health in percent, matching the 0 to 100 slider range. The clock adds the
     * open stretch to the closed ones: for example, 30000 ms closed plus a resume 5 s ago gives 35
     * s, shown as 0:35. render() calls this only while playing, so the open stretch is running
     * whenever it is read here.
     */
    private void updateHealthSlidersAndTime() {
        userHealthSlider.setValue(gameRenderer.getUserCharacter().getHealthScoreInPercent());
        opponentHealthSlider.setValue(gameRenderer.getOpponentCharacter().getHealthScoreInPercent());
        timeLabel.setText(getFormattedGameTime((currentGameTimeInMillis+(System.currentTimeMillis() - gameStartTimeInMillis))/1000));

    }

    /**
     * Writes both scores every frame, whether they changed or not.
     */
    private void updateScores() {
        userScoreLabel.setText("Score: " + gameRenderer.getUserCharacter().getScore());
        opponentScoreLabel.setText("Score: " + gameRenderer.getOpponentCharacter().getScore());
    }

    /**
     * Turns a knob position into a bearing in degrees, where 0 is up on the pad, 90 right, 180
     * down and 270 left, then adds cameraBearing. The offsets are taken as absolute values, so
     * atan2 gives an angle from 0 to 90 above the horizontal, and each quadrant maps it into its
     * own range. For example, a knob 10 right of and 10 above the centre gives 45 and then 90 - 45
     * = 45; a knob 10 left of and 10 below the centre gives 180 + (90 - 45) = 225.
     */
    private float getBearing(float x, float y, float cameraBearing) {
        // Starts from the fighter's current bearing.
        float returnVal = gameRenderer.getUserCharacter().getCurrentBearing();
        float deltaX = Math.abs(touchPadCenterX - x);
        float deltaY = Math.abs(touchPadCenterY - y);

        double angleInDegrees = (Math.atan2(deltaY, deltaX) * 180 / Math.PI);

        //Resting position of knob
        if (x == touchPadCenterX && y ==touchPadCenterY) {
            returnVal = gameRenderer.getUserCharacter().getCurrentBearing();
        } else if (x == touchPadCenterX && y > touchPadCenterY) {
            //North
            returnVal = 0;
        } else if (x == touchPadCenterX && y < touchPadCenterY) {
            //South
            returnVal = 180;
        } else if (x > touchPadCenterX && y > touchPadCenterY) {
            //North-East
            returnVal = 90 - (float) angleInDegrees;
        } else if (x > touchPadCenterX && y < touchPadCenterY) {
            //South-East
            returnVal = 90 + (float) angleInDegrees;
        } else if (x > touchPadCenterX && y == touchPadCenterY) {
            //East
            returnVal = 90;
        } else if (x < touchPadCenterX && y > touchPadCenterY) {
            //North-West
            returnVal = 270 + (float) angleInDegrees;
        } else if (x < touchPadCenterX && y < touchPadCenterY) {
            //South-West
            returnVal = 180 + (90 - (float) angleInDegrees);
        } else if (x < touchPadCenterX && y == touchPadCenterY) {
            //West
            returnVal = 270;
        }

        // Example: a pad bearing of 45 with cameraBearing 330 gives 375, wrapped to 15. One
        // subtraction keeps the result between 0 and 360 when both inputs are in that range.
        returnVal += cameraBearing;
        if (returnVal >= 360)
            returnVal -= 360;

        return returnVal;
    }

    /**
     * Disposes the renderer before the base screen's own resources.
     */
    @Override
    public void dispose() {
        gameRenderer.dispose();
        super.dispose();
    }

    /**
     * Whole minutes and zero-padded seconds: for example 125 gives 2:05 and 59 gives 0:59.
     */
    private String getFormattedGameTime(long timeInSeconds) {
        int minutes = (int) (timeInSeconds /60);
        int seconds = (int) (timeInSeconds %60);
        return String.format("%d:%02d", minutes , seconds);
    }

    /**
     * Application pause, such as the app going to the background: the fight is paused only when
     * the HUD exists, since pauseGame() uses pausedLabel and pauseButton.
     */
    @Override
    public void pause() {
        if (pauseButton != null)
            pauseGame();
    }

    /**
     * Hands out the renderer's perspective camera.
     */
    @Override
    public PerspectiveCamera getCamera() {
        return gameRenderer.getCamera();
    }

    /**
     * Updates the stored profile at the end of a match for the chosen difficulty. On a win it
     * raises the highest score if beaten, sets the quickest win when the stored value is
     * INVALID_SCORE_VALUE or this time is lower, and advances the streak counters, adding a line
     * to scoresMsg or achievementsMsg for each record or unlocked achievement. On a loss it resets
     * streaks. Every key read here must already exist in the profile maps, since the values are
     * unboxed.
     */
    private void updateScoreInProfile() {
        // A difficulty outside the three constants changes nothing, though the profile is still
        // persisted.
        int difficulty = game.getPreferencesManager().getDifficulty();
        Profile profile = game.getProfileManager().retrieveProfile();
        // A win is judged only by the opponent being dead, as in render().
        if (gameRenderer.getOpponentCharacter().isDead()) {
            long currentUserScore = gameRenderer.getUserCharacter().getScore();
            // Seconds of this screen's play only, since currentGameTimeInMillis starts at zero on
            // each new screen.
            long currentGameTime = currentGameTimeInMillis/1000;
            Map<String, Long> scores = profile.getScores();
            Map<String, Integer> achievements = profile.getAchievements();

            // 1 = easy, 2 = medium, 3 = difficult
            if (difficulty == Constants.DIFFICULTY_EASY) {
                // Strictly greater, so tying the record adds no message.
                if (currentUserScore > scores.get("HIGHEST_SCORE_EASY_MODE")) {
                    profile.updateScore("HIGHEST_SCORE_EASY_MODE", currentUserScore);
                    scoresMsg.append("\nHighest Score - Easy Mode - ");
                    scoresMsg.append(currentUserScore);
                }

                // A stored INVALID_SCORE_VALUE is replaced by any time.
                if (scores.get("QUICKEST_WIN_EASY_MODE") == Profile.INVALID_SCORE_VALUE ||
                        currentGameTime < scores.get("QUICKEST_WIN_EASY_MODE")) {
                    profile.updateScore("QUICKEST_WIN_EASY_MODE", currentGameTime);
                    scoresMsg.append("\nQuickest Win - Easy Mode - ");
                    scoresMsg.append(currentGameTime);
                    scoresMsg.append(" seconds");
                }

                // Single Round and Best of Three share the per-match streaks; a tournament counts
                // only once it is over.
                if (game.getMatchType() == Constants.MatchType.SINGLE_ROUND || game.getMatchType() == Constants.MatchType.BEST_OF_THREE) {
                    // A win under 120 seconds extends the quick-win streak; a slower win resets
                    // that streak to 0 and extends the plain win streak instead. For example, a
                    // third win in a row under 120 s brings the count to 3 and unlocks the
                    // three-in-a-row achievement.
                    if (currentGameTime < 120) {
                        int count = achievements.get("CONS_WINS_WITHIN_2_MIN_EASY_MODE");
                        count++;
                        profile.updateAchievement("CONS_WINS_WITHIN_2_MIN_EASY_MODE", count);
                        // The achievement is set to 1 only while its stored value is not -1; the
                        // check reads the profile again after the counter update.
                        if (count >= 3 && profile.getAchievements().get("THREE_CONS_WINS_WITHIN_2_MIN_EASY_MODE") != -1) {
                            profile.updateAchievement("THREE_CONS_WINS_WITHIN_2_MIN_EASY_MODE", 1);
                            achievementsMsg.append("\n");
                            achievementsMsg.append(Achievement.THREE_CONS_WINS_WITHIN_TWO_MIN_EASY.getTitle());
                        }
                    } else {
                        profile.updateAchievement("CONS_WINS_WITHIN_2_MIN_EASY_MODE", 0);
                        int count = achievements.get("CONS_WINS_EASY_MODE");
                        count++;
                        profile.updateAchievement("CONS_WINS_EASY_MODE", count);
                        // Ten or more counted slower wins unlock this one, under the same -1
                        // check.
                        if (count >= 10 && profile.getAchievements().get("TEN_CONS_WINS_EASY_MODE") != -1) {
                            profile.updateAchievement("TEN_CONS_WINS_EASY_MODE", 1);
                            achievementsMsg.append("\n");
                            achievementsMsg.append(Achievement.TEN_CONS_WINS_EASY.getTitle());
                        }
                    }
                } else {
                    // Counts a tournament win only once isTournamentOver() reports the end, after
                    // render() has advanced the level.
                    if (game.getTournamentData().isTournamentOver()) {
                        int count = achievements.get("CONS_TOURNAMENT_WINS_EASY_MODE");
                        count++;
                        profile.updateAchievement("CONS_TOURNAMENT_WINS_EASY_MODE", count);
                        // Five or more counted tournament wins unlock this one, under the same -1
                        // check.
                        if (count >= 5 && profile.getAchievements().get("FIVE_CONS_TOURNAMENT_WINS_EASY_MODE") != -1) {
                            profile.updateAchievement("FIVE_CONS_TOURNAMENT_WINS_EASY_MODE", 1);
                            achievementsMsg.append("\n");
                            achievementsMsg.append(Achievement.FIVE_CONS_TOURNAMENT_WIN_EASY.getTitle());
                        }
                    }
                }
            } else if (difficulty == Constants.DIFFICULTY_MEDIUM) {
                // Same rules as easy mode, using the medium-mode keys and achievements.
                if (currentUserScore > scores.get("HIGHEST_SCORE_MEDIUM_MODE")) {
                    profile.updateScore("HIGHEST_SCORE_MEDIUM_MODE", currentUserScore);
                    scoresMsg.append("\nHighest Score - Medium Mode - ");
                    scoresMsg.append(currentUserScore);
                }

                if (scores.get("QUICKEST_WIN_MEDIUM_MODE") == Profile.INVALID_SCORE_VALUE ||
                        currentGameTime < scores.get("QUICKEST_WIN_MEDIUM_MODE")) {
                    profile.updateScore("QUICKEST_WIN_MEDIUM_MODE", currentGameTime);
                    scoresMsg.append("\nQuickest Win - Medium Mode - ");
                    scoresMsg.append(currentGameTime);
                    scoresMsg.append(" seconds");
                }

                if (game.getMatchType() == Constants.MatchType.SINGLE_ROUND || game.getMatchType() == Constants.MatchType.BEST_OF_THREE) {
                    if (currentGameTime < 120) {
                        int count = achievements.get("CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE");
                        count++;
                        profile.updateAchievement("CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE", count);
                        if (count >= 3 && profile.getAchievements().get("THREE_CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE") != -1) {
                            profile.updateAchievement("THREE_CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE", 1);
                            achievementsMsg.append("\n");
                            achievementsMsg.append(Achievement.THREE_CONS_WINS_WITHIN_TWO_MIN_MEDIUM.getTitle());
                        }
                    } else {
                        profile.updateAchievement("CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE", 0);
                        int count = achievements.get("CONS_WINS_MEDIUM_MODE");
                        count++;
                        profile.updateAchievement("CONS_WINS_MEDIUM_MODE", count);
                        if (count >= 10 && profile.getAchievements().get("TEN_CONS_WINS_MEDIUM_MODE") != -1) {
                            profile.updateAchievement("TEN_CONS_WINS_MEDIUM_MODE", 1);
                            achievementsMsg.append("\n");
                            achievementsMsg.append(Achievement.TEN_CONS_WINS_MEDIUM.getTitle());
                        }
                    }
                } else {
                    if (game.getTournamentData().isTournamentOver()) {
                        int count = achievements.get("CONS_TOURNAMENT_WINS_MEDIUM_MODE");
                        count++;
                        profile.updateAchievement("CONS_TOURNAMENT_WINS_MEDIUM_MODE", count);
                        if (count >= 5 && profile.getAchievements().get("FIVE_CONS_TOURNAMENT_WINS_MEDIUM_MODE") != -1) {
                            profile.updateAchievement("FIVE_CONS_TOURNAMENT_WINS_MEDIUM_MODE", 1);
                            achievementsMsg.append("\n");
                            achievementsMsg.append(Achievement.FIVE_CONS_TOURNAMENT_WIN_MEDIUM.getTitle());
                        }
                    }
                }
            } else if (difficulty == Constants.DIFFICULTY_DIFFICULT) {
                // Same rules again, using the difficult-mode keys and achievements.
                if (currentUserScore > scores.get("HIGHEST_SCORE_DIFFICULT_MODE")) {
                    profile.updateScore("HIGHEST_SCORE_DIFFICULT_MODE", currentUserScore);
                    scoresMsg.append("\nHighest Score - Difficult Mode - ");
                    scoresMsg.append(currentUserScore);

                }

                if (scores.get("QUICKEST_WIN_DIFFICULT_MODE") == Profile.INVALID_SCORE_VALUE ||
                        currentGameTime < scores.get("QUICKEST_WIN_DIFFICULT_MODE")) {
                    profile.updateScore("QUICKEST_WIN_DIFFICULT_MODE", currentGameTime);
                    scoresMsg.append("\nQuickest Win - Difficult Mode - ");
                    scoresMsg.append(currentGameTime);
                    scoresMsg.append(" seconds");
                }

                if (game.getMatchType() == Constants.MatchType.SINGLE_ROUND || game.getMatchType() == Constants.MatchType.BEST_OF_THREE) {
                    if (currentGameTime < 120) {
                        int count = achievements.get("CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE");
                        count++;
                        profile.updateAchievement("CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE", count);
                        if (count >= 3 && profile.getAchievements().get("THREE_CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE") != -1) {
                            profile.updateAchievement("THREE_CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE", 1);
                            achievementsMsg.append("\n");
                            achievementsMsg.append(Achievement.THREE_CONS_WINS_WITHIN_TWO_MIN_DIFFICULT.getTitle());
                        }
                    } else {
                        profile.updateAchievement("CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE", 0);
                        int count = achievements.get("CONS_WINS_DIFFICULT_MODE");
                        count++;
                        profile.updateAchievement("CONS_WINS_DIFFICULT_MODE", count);
                        if (count >= 10 && profile.getAchievements().get("TEN_CONS_WINS_DIFFICULT_MODE") != -1) {
                            profile.updateAchievement("TEN_CONS_WINS_DIFFICULT_MODE", 1);
                            achievementsMsg.append("\n");
                            achievementsMsg.append(Achievement.TEN_CONS_WINS_DIFFICULT.getTitle());
                        }
                    }
                } else {
                    if (game.getTournamentData().isTournamentOver()) {
                        int count = achievements.get("CONS_TOURNAMENT_WINS_DIFFICULT_MODE");
                        count++;
                        profile.updateAchievement("CONS_TOURNAMENT_WINS_DIFFICULT_MODE", count);
                        if (count >= 5 && profile.getAchievements().get("FIVE_CONS_TOURNAMENT_WINS_DIFFICULT_MODE") != -1) {
                            profile.updateAchievement("FIVE_CONS_TOURNAMENT_WINS_DIFFICULT_MODE", 1);
                            achievementsMsg.append("\n");
                            achievementsMsg.append(Achievement.FIVE_CONS_TOURNAMENT_WIN_DIFFICULT.getTitle());
                        }
                    }
                }
            }
        } else {
            // A loss resets the plain and quick-win streaks for the difficulty, or the tournament
            // streak once the tournament is over.
            if (difficulty == Constants.DIFFICULTY_EASY) {
                if (game.getMatchType() == Constants.MatchType.SINGLE_ROUND || game.getMatchType() == Constants.MatchType.BEST_OF_THREE) {
                    // These resets write 0 straight into the map returned by getAchievements()
                    // instead of calling updateAchievement().
                    profile.getAchievements().put("CONS_WINS_EASY_MODE",0);
                    profile.getAchievements().put("CONS_WINS_WITHIN_2_MIN_EASY_MODE",0);
                } else if  (game.getTournamentData().isTournamentOver()) {
                    // The tournament streak is reset only when isTournamentOver() is true at this
                    // point.
                    profile.getAchievements().put("CONS_TOURNAMENT_WINS_EASY_MODE",0);
                }

            } else if (difficulty == Constants.DIFFICULTY_MEDIUM) {
                if (game.getMatchType() == Constants.MatchType.SINGLE_ROUND || game.getMatchType() == Constants.MatchType.BEST_OF_THREE) {
                    profile.getAchievements().put("CONS_WINS_MEDIUM_MODE",0);
                    profile.getAchievements().put("CONS_WINS_WITHIN_2_MIN_MEDIUM_MODE",0);
                } else if  (game.getTournamentData().isTournamentOver()) {
                    profile.getAchievements().put("CONS_TOURNAMENT_WINS_MEDIUM_MODE",0);
                }

            } else if (difficulty == Constants.DIFFICULTY_DIFFICULT) {
                if (game.getMatchType() == Constants.MatchType.SINGLE_ROUND || game.getMatchType() == Constants.MatchType.BEST_OF_THREE) {
                    profile.getAchievements().put("CONS_WINS_DIFFICULT_MODE",0);
                    profile.getAchievements().put("CONS_WINS_WITHIN_2_MIN_DIFFICULT_MODE",0);
                } else if  (game.getTournamentData().isTournamentOver()) {
                    profile.getAchievements().put("CONS_TOURNAMENT_WINS_DIFFICULT_MODE",0);
                }

            }
        }
        // Saves the profile for every outcome, including a loss or an unknown difficulty.
        ProfileManager.persist(profile);
    }

    /**
     * Tells a pending ClickTimerTask which button it belongs to.
     */
    private enum ActionType { ACTION_KICK, ACTION_PUNCH, ACTION_DODGE }
    /**
     * A delayed move for one button, holding the tap count seen at the tap that scheduled it. When
     * it runs it calls the user's fighter: dodge maps 1, 2 and 3 taps to stomach, face and
     * round-jump defence and ignores higher counts, while punch and kick map 1 and 2 taps to
     * stomach and face attacks and any other count to the jump punch or round kick, aimed at the
     * opponent.
     */
    private class ClickTimerTask extends Timer.Task {
        private ActionType actionType;
        private int tapCount;

        public ClickTimerTask(ActionType actionType, int tapCount) {
            this.actionType = actionType;
            this.tapCount = tapCount;
        }

        @Override
        public void run() {
            switch (this.actionType) {
                case ACTION_DODGE:
                    // More than three dodge taps match no branch, so no defence runs.
                    if (tapCount == 1) {
                        gameRenderer.getUserCharacter().processDefenseButton(CharacterAction.DEFEND_STOMACH_ACTION);
                    } else if (tapCount == 2){
                        gameRenderer.getUserCharacter().processDefenseButton(CharacterAction.DEFEND_FACE_ACTION);
                    } else if (tapCount == 3){
                        gameRenderer.getUserCharacter().processDefenseButton(CharacterAction.DEFEND_ROUND_JUMP_ACTION);
                    }
                    break;

                case ACTION_PUNCH:
                    if (tapCount == 1) {
                        gameRenderer.getUserCharacter().processOffenseButton(CharacterAction.GIVE_STOMACH_PUNCH_ACTION, gameRenderer.getOpponentCharacter());
                    } else if (tapCount == 2){
                        gameRenderer.getUserCharacter().processOffenseButton(CharacterAction.GIVE_FACE_PUNCH_ACTION, gameRenderer.getOpponentCharacter());
                    } else {
                        gameRenderer.getUserCharacter().processOffenseButton(CharacterAction.GIVE_JUMP_PUNCH_ACTION, gameRenderer.getOpponentCharacter());
                    }
                    break;

                case ACTION_KICK:
                    if (tapCount == 1) {
                        gameRenderer.getUserCharacter().processOffenseButton(CharacterAction.GIVE_STOMACH_KICK_ACTION, gameRenderer.getOpponentCharacter());
                    } else if (tapCount == 2){
                        gameRenderer.getUserCharacter().processOffenseButton(CharacterAction.GIVE_FACE_KICK_ACTION, gameRenderer.getOpponentCharacter());
                    } else {
                        gameRenderer.getUserCharacter().processOffenseButton(CharacterAction.GIVE_ROUND_KICK_ACTION, gameRenderer.getOpponentCharacter());
                    }
                    break;
            }
        }
    }

    /**
     * ClickListener whose tap-count window is TIMEGAP_BETWEEN_TAPS, so getTapCount() counts taps
     * that come within 0.18 s of each other.
     */
    public class MyClickListener extends ClickListener {
        /**
         * In seconds; also the delay before a ClickTimerTask runs, so a task waits out the same
         * window in which a new tap can still raise the count.
         */
        public static final float TIMEGAP_BETWEEN_TAPS = 0.18f;
        public MyClickListener() {
            setTapCountInterval(TIMEGAP_BETWEEN_TAPS);
        }
    }
}
