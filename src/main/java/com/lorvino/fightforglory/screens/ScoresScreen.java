/*
 * Builds a screen for signing in to or out of the achievements service and for opening its
 * achievements and leaderboards views. show plays the menu music, lays a full-screen background on
 * the stage, then fills the inherited table with the grid made by getOptionsTable. Every button
 * plays the click sound and vibrates before passing the request to the game's achievements
 * manager, except Back, which replaces this screen with a new MainMenuScreen. Whether the sign
 * controls sign in or sign out is decided from the manager's state when the grid is built.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.SoundManager;

public class ScoresScreen extends BaseScreen {

    /**
     * Both sign controls are assigned in getOptionsTable, once for each build of the grid.
     */
    private Button signInButton;
    private TextButton signInTextButton;

    /* Listener for click event */
    private ClickListener signInListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Attached to both the icon and the text sign control when the manager reports no
            // signed-in user, so either one gives the same feedback before the request.
            game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
            game.getVibrateManager().vibrate();
            game.getAchievementsManager().onSignInButtonClicked();
        }
    };

    private ClickListener signOutListener = new ClickListener() {
        // Counterpart of signInListener, attached in its place when isSignedIn is true at build
        // time.
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
            game.getVibrateManager().vibrate();
            game.getAchievementsManager().onSignOutButtonClicked();
        }
    };

    public ScoresScreen(FightForGlory game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();
        game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);

        Texture texture;
        // Loading with mipmaps can throw GdxRuntimeException, so the catch loads the same file
        // again without them and leaves the default filtering.
        try {
            texture = new Texture(Gdx.files.internal("images/background.jpg"), true); // Use mipmaps
            // The first filter is used when the picture is drawn smaller than its size, and the
            // second when it is drawn larger.
            texture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        } catch(GdxRuntimeException gdxre) {
            texture = new Texture(Gdx.files.internal("images/background.jpg"), false);
        }
        // Registered in the inherited textures collection rather than held in a field here.
        textures.add(texture);
        Image bgImage = new Image(texture);
        bgImage.setFillParent(true);
        stage.addActor(bgImage);

        /* Initialize the table */
        Table contentTable = super.getTable();
        contentTable.setFillParent(true);
        // Cleared so that the table holds only the options grid added below.
        contentTable.clear();

        /* Adding the options table to the content table */
        contentTable.add(getOptionsTable()).expand().center();

    }

    /**
     * Builds a two-column grid in which each row pairs an icon button in the first column with its
     * text button in the second, left-aligned. The last row is the Back button.
     */
    private Table getOptionsTable() {
        Table table = new Table();
        // Expanding every cell by default lets the rows and columns share the spare space of the
        // area this grid is given.
        table.defaults().expand();

        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("googleplay");
        Drawable googlePlayButtonDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("googleplaypressed");
        Drawable googlePlayButtonPressedDrawable = new TextureRegionDrawable(atlastRegion);
        signInButton = new Button(getButtonStyle(googlePlayButtonDrawable, googlePlayButtonPressedDrawable));
        // isSignedIn is read here and again below to pick the listeners and the label for this
        // build only; this method never swaps them after a click.
        if(game.getAchievementsManager().isSignedIn()) {
            signInButton.addListener(signOutListener);
        } else {
            signInButton.addListener(signInListener);
        }
        table.add(signInButton);

        if(game.getAchievementsManager().isSignedIn()) {
            signInTextButton = new TextButton("Sign-Out", getTextButtonStyle32());
            signInTextButton.addListener(signOutListener);
        } else {
            signInTextButton = new TextButton("Sign-In", getTextButtonStyle32());
            signInTextButton.addListener(signInListener);
        }
        table.add(signInTextButton).left();

        table.row();

        atlastRegion = getAtlas().findRegion("achievements");
        Drawable achievementsButtonDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("achievementspressed");
        Drawable achievementsButtonPressedDrawable = new TextureRegionDrawable(atlastRegion);
        Button achievementsButton = new Button(getButtonStyle(achievementsButtonDrawable, achievementsButtonPressedDrawable));
        achievementsButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                showAchievements();
            }
        });
        // Right-aligned so the icon sits against its left-aligned label in the next column.
        table.add(achievementsButton).right().padTop(20);

        TextButton achievementsTextButton = new TextButton("Achievements", getTextButtonStyle32());
        achievementsTextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showAchievements();
            }

        });
        table.add(achievementsTextButton).left().padTop(15);

        table.row();

        atlastRegion = getAtlas().findRegion("leaderboards");
        Drawable leaderboardsButtonDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("leaderboardspressed");
        Drawable leaderboardsButtonPressedDrawable = new TextureRegionDrawable(atlastRegion);
        Button leaderboardsButton = new Button(getButtonStyle(leaderboardsButtonDrawable, leaderboardsButtonPressedDrawable));
        leaderboardsButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                showLeaderboards();
            }
        });
        table.add(leaderboardsButton).right().padTop(15);

        TextButton leaderboardsTextButton = new TextButton("Leaderboards", getTextButtonStyle32());
        leaderboardsTextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showLeaderboards();
            }

        });
        table.add(leaderboardsTextButton).left().padTop(15);

        table.row();

        /* Create the back to main menu TextButton */
        TextButton backToMainMenu = new TextButton("Back to Main Menu", getTextButtonStyle32());
        backToMainMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                game.setScreen(new MainMenuScreen(game));
            }
        });
        // colspan(2) lets Back span both columns, centred under the three icon and label pairs.
        table.add(backToMainMenu).colspan(2).center().padTop(30);

        return table;
    }

    /**
     * @param upDrawable      The drawable for the button, when it is not pressed
     * @param downDrawable    The drawable for the button, when it is pressed
     * @return The ButtonStyle with default values and the passed image from the resources
     */
    public Button.ButtonStyle getButtonStyle(Drawable upDrawable, Drawable downDrawable) {
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = upDrawable;
        buttonStyle.down = downDrawable;
        return buttonStyle;
    }

    /**
     * Shared by the achievements icon and text buttons, so both give the same sound and vibration
     * before the manager call.
     */
    private void showAchievements() {
        game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
        game.getVibrateManager().vibrate();
        game.getAchievementsManager().onShowAchievementsRequested();
    }

    /**
     * Shared by the leaderboards icon and text buttons in the same way as showAchievements.
     */
    private void showLeaderboards() {
        game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
        game.getVibrateManager().vibrate();
        game.getAchievementsManager().onShowLeaderboardsRequested();
    }
}
