/*
 * Lets the player browse the combat scenes in a wrap-around carousel with left and right arrow
 * buttons, and start a round in the one shown. The constructor copies every CombatSceneModel
 * constant, in enum order, into an array. show() builds the stage widgets. Each arrow click goes
 * through displayNextCombatScene, which moves the shared index and then reloads the scene image,
 * the locked overlay, the select button's visibility and the scene name. A scene counts as
 * unlocked only when the profile's combat scene map holds 1 for its name, and only then can Select
 * store it on the game and switch screens.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.entities.CombatSceneModel;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.SoundManager;

import java.util.Map;

/**
 * Screen responsible for handling the 'select combat scene' functionality of the game. Implements
 * behaviour based on navigation button clicks (left and right)
 *
 */
public class SelectCombatSceneScreen extends BaseScreen {

    /**
     * Position in combatSceneArray of the scene on display; it starts at the first enum constant
     * and the wrap-around in displayNextCombatScene keeps it in the range 0 to size - 1.
     */
    private int currentCombatSceneModelIndex = 0;
    /**
     * Profile fetched once at construction; isCurrentCombatSceneAvailable reads unlock states from
     * this instance on every image update.
     */
    private final Profile profile;

    /**
     * These widgets are created only in show(), so the navigation and refresh methods rely on
     * show() having run first.
     */
    private Image combatSceneImage;
    private Label combatSceneName;
    private Array<CombatSceneModel> combatSceneArray;
    private TextButton selectButton;

    /**
     * Navigation direction for browsing through the combat scenes
     */
    private enum NavigationDirection {
        LEFT,
        RIGHT
    }

    /**
     * Overlay centred on the screen that replaces the select button while a locked scene is shown.
     */
    private Image lockedImage;

    public SelectCombatSceneScreen(FightForGlory game) {
        super(game);

        this.profile = game.getProfileManager().retrieveProfile();
        // The array order matches CombatSceneModel.values(), so index 0 is the first declared
        // scene and the index is all that selection needs.
        this.combatSceneArray = new Array<CombatSceneModel>();

        for (CombatSceneModel model : CombatSceneModel.values()) {
            this.combatSceneArray.add(model);
        }
    }

    @Override
    public void show() {
        super.show();

        //trigger music
        game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);

        //background image setting and add to stage
        Texture backgroundTexture;
        // Tries a mipmapped texture first; if creating it throws GdxRuntimeException, the same
        // file is loaded again without mipmaps, which leaves the default filtering in place.
        try {
            backgroundTexture = new Texture(Gdx.files.internal("images/launchbackground.jpg"), true);
            backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        } catch (GdxRuntimeException e) {
            backgroundTexture = new Texture(Gdx.files.internal("images/launchbackground.jpg"), false);
        }
        // Registered in the base screen's textures collection along with the other textures this
        // screen creates.
        textures.add(backgroundTexture);
        Image backgroundImage = new Image(backgroundTexture);
        backgroundImage.setFillParent(true);
        stage.addActor(backgroundImage);

        Table table = super.getTable();
        // Cleared so that running show() again does not add a second set of rows to the shared
        // table.
        table.clear();
        table.setFillParent(true);

        table.defaults().expandX();

        //Table 'header'
        table.add(getLabel32("Select Combat Scene")).colspan(2).top();

        Table navigationTable = new Table();

        //left arrow button
        TextureAtlas.AtlasRegion imageRegion = super.getAtlas().findRegion("leftarrow");
        Drawable leftImageDrawable = new TextureRegionDrawable(imageRegion);
        imageRegion = super.getAtlas().findRegion("leftarrowpressed");
        Drawable leftPressedImageDrawable = new TextureRegionDrawable(imageRegion);
        Button.ButtonStyle leftButtonStyle = new Button.ButtonStyle();
        leftButtonStyle.up = leftImageDrawable;
        leftButtonStyle.down = leftPressedImageDrawable;
        Button leftButton = new Button(leftButtonStyle);

        leftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                displayNextCombatScene(NavigationDirection.LEFT);
            }
        });
        // expandX with left() keeps the arrow against the left edge of its widened cell, mirroring
        // the right arrow.
        navigationTable.add(leftButton).expandX().left();

        Table tempTable = new Table();
        Texture texture;
        try {
            // Loads the image for the current index; updateCombatSceneImage runs at the end of
            // show() and loads it again through showTexture, which also sets up the lock state.
            texture = new Texture(Gdx.files.internal(getSelectedCombatSceneImageFile()), true);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } catch (GdxRuntimeException e) {
            texture = new Texture(Gdx.files.internal(getSelectedCombatSceneImageFile()), false);
        }
        combatSceneImage = new Image(texture);
        combatSceneImage.setScaling(Scaling.fit);
        tempTable.add(combatSceneImage);

        tempTable.row();

        // Starts empty and is filled by refreshCombatSceneName once all widgets exist.
        combatSceneName = getLabel22("");
        tempTable.add(combatSceneName).center();

        navigationTable.add(tempTable);

        //right arrow button
        imageRegion = super.getAtlas().findRegion("rightarrow");
        Drawable rightImageDrawable = new TextureRegionDrawable(imageRegion);
        imageRegion = super.getAtlas().findRegion("rightarrowpressed");
        Drawable rightPressedImageDrawable = new TextureRegionDrawable(imageRegion);
        Button.ButtonStyle rightButtonStyle = new Button.ButtonStyle();
        rightButtonStyle.up = rightImageDrawable;
        rightButtonStyle.down = rightPressedImageDrawable;
        Button rightButton = new Button(rightButtonStyle);

        rightButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                displayNextCombatScene(NavigationDirection.RIGHT);
            }
        });

        navigationTable.add(rightButton).expandX().right();

        table.row();

        //add the row of buttons to the parent table
        table.add(navigationTable).expand().fill().colspan(2).padLeft(15.0f).padRight(10.0f);

        table.row();

        //'select' button
        TextButton.TextButtonStyle textButtonStyle = getTextButtonStyle32();
        selectButton = new TextButton("Select", textButtonStyle);
        selectButton.setVisible(true);

        selectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();

                // The chosen model is stored on the game before the screen switch so that
                // LaunchRoundFightScreen can read it.
                game.setCombatSceneModel(getSelectedCombatScene());
                game.setScreen(new LaunchRoundFightScreen(game));
            }
        });
        // The button is hidden, not disabled, for locked scenes, so a locked scene can never be
        // passed to setCombatSceneModel.
        table.add(selectButton).center().expandX().padBottom(15.0f);

        //locked image
        imageRegion = super.getAtlas().findRegion("locked");
        Drawable lockedImageDrawable  = new TextureRegionDrawable(imageRegion);
        lockedImage = new Image(lockedImageDrawable, Scaling.fit);
        lockedImage.setVisible(false);
        // The centre is computed from the screen size at the time show() runs, using the image's
        // size at that point.
        lockedImage.setPosition(Gdx.graphics.getWidth()/2 - lockedImage.getWidth()/2, Gdx.graphics.getHeight()/2 - lockedImage.getHeight()/2);
        stage.addActor(lockedImage);

        //lastly
        updateCombatSceneImage();
        // Must follow updateCombatSceneImage, because both read the same index, so the image and
        // the name show the same scene.
        refreshCombatSceneName();
    }

    private void displayNextCombatScene(NavigationDirection direction) {
        //adjust the index for the number of combatScenes available
        switch (direction) {
            case LEFT:
                // Going left from the first scene wraps to the last one, so with three scenes,
                // index 0 becomes 2 and index 2 becomes 1.
                if (currentCombatSceneModelIndex == 0) {
                    currentCombatSceneModelIndex = combatSceneArray.size - 1;
                } else {
                    currentCombatSceneModelIndex--;
                }

                updateCombatSceneImage();
                refreshCombatSceneName();
                break;
            case RIGHT:
                // Going right from the last scene wraps to the first one, so with three scenes,
                // index 2 becomes 0.
                if (currentCombatSceneModelIndex == combatSceneArray.size - 1) {
                    currentCombatSceneModelIndex = 0;
                } else {
                    currentCombatSceneModelIndex++;
                }

                updateCombatSceneImage();
                refreshCombatSceneName();
                break;
        }
    }

    private void updateCombatSceneImage() {
        //adjust the combat scene image according to the current index
        //try with mipmaps first, fall back to a plain texture
        Texture texture;
        try {
            texture = new Texture(Gdx.files.internal(getSelectedCombatSceneImageFile()), true);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } catch (GdxRuntimeException e) {
            texture = new Texture(Gdx.files.internal(getSelectedCombatSceneImageFile()), false);
        }

        // The freshly loaded texture is passed to the base screen's showTexture for
        // combatSceneImage, which means a new Texture is created on every arrow click.
        showTexture(combatSceneImage, texture);

        //set visibility of the select button according to whether the combat scene is available or locked
        if (isCurrentCombatSceneAvailable()) {
            lockedImage.setVisible(false);
            selectButton.setVisible(true);
        } else {
            lockedImage.setVisible(true);
            selectButton.setVisible(false);
        }
    }

    /**
     * Convenience method for enhancing readability of code
     */
    private boolean isCurrentCombatSceneAvailable() {
        CombatSceneModel selectedCombatScene = getSelectedCombatScene();
        Map<String, Integer> profileCombatScenes = profile.getCombatScenes();

        // The map is keyed by the enum constant's name(), not by its display name. A value of 1
        // means unlocked and any other number means locked. If the key is missing, get returns
        // null and intValue throws a NullPointerException.
        int value = profileCombatScenes.get(selectedCombatScene.name()).intValue();
        return (value == 1);
    }

    /**
     * Convenience method for enhancing readability of code
     */
    private String getSelectedCombatSceneImageFile() {
        return getSelectedCombatScene().getProfileFile();
    }

    /**
     * Convenience method for enhancing readability of code
     */
    private CombatSceneModel getSelectedCombatScene() {
        // The wrap-around in displayNextCombatScene keeps the index inside the array, so this get
        // stays within bounds.
        return combatSceneArray.get(currentCombatSceneModelIndex);
    }

    private void refreshCombatSceneName() {
        // The label shows the model's getName() value, which can differ from the enum constant
        // name used as the profile key.
        combatSceneName.setText(getSelectedCombatScene().getName());
    }
}
