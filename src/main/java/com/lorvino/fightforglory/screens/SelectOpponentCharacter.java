/*
 * A libGDX screen where the player picks an opponent from every CharacterModel whose name differs
 * from their own character's, browsing with arrow buttons that wrap around. The constructor builds
 * the filtered list, restores the earlier opponent's position and creates three read-only stat
 * sliders. show() lays out the screen, and each arrow press reloads the portrait, the locked
 * overlay, the Select button's visibility and the stat sliders and labels for the character at
 * currentCharacterModelIndex. Select stores the choice on the game and opens
 * LaunchRoundFightScreen.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.SoundManager;

import java.util.Locale;
import java.util.Map;

public class SelectOpponentCharacter extends BaseScreen {

    private Image characterImage;
    private Label characterName;
    /**
     * Opponents in CharacterModel.values() order, minus the user's character; every lookup of the
     * current character goes through this list.
     */
    private Array<CharacterModel> characterArray;
    /**
     * Position in characterArray, not in CharacterModel.values(); displayNextCharacter keeps it
     * within 0..size-1 by wrapping.
     */
    private int currentCharacterModelIndex = 0;
    private Label agilityPowerLabel;
    private Slider agilityPowerSlider;
    private Slider offensivePowerSlider;
    private Slider staminaPowerSlider;
    private Label offensivePowerLabel;
    private Label staminaPowerLabel;
    private TextButton selectButton;
    private Label specialPowerValue;
    /**
     * Overlay centred on the stage and shown only while the current character is not unlocked in
     * the profile.
     */
    private Image lockedImage;
    /**
     * Retrieved once here; isCurrentCharacterAvailable reads unlock flags from this object, while
     * show() retrieves the profile again for the premium check.
     */
    private final Profile profile;

    public SelectOpponentCharacter(FightForGlory game) {
        super(game);
        profile = game.getProfileManager().retrieveProfile();
        characterArray = new Array<>();
        String previousSelectedValue;
        if (game.getOpponentCharacterModel() == null) {
            previousSelectedValue = "";
        } else {
            previousSelectedValue = game.getOpponentCharacterModel().name();
        }
        // Counts only characters added to characterArray, so a match is stored as its position in
        // the filtered list, not in CharacterModel.values(). Example: with values A, B, C and the
        // user on A, an earlier opponent C is stored as index 1. With no earlier opponent, or
        // one the user now plays, the index stays 0.
        int i = 0;
        for (CharacterModel c : CharacterModel.values()) {
            // The match test runs before i is incremented, so i is the slot c is about to take.
            // The identity check keeps the user's own character, which never enters the list, from
            // being restored.
            if (c.name().equalsIgnoreCase(previousSelectedValue) && c != game.getUserCharacterModel()) {
                currentCharacterModelIndex = i;
            }
            // Compared by name ignoring case, so getUserCharacterModel() must not be null here or
            // this line throws.
            if (!c.name().equalsIgnoreCase(game.getUserCharacterModel().name())) {
                characterArray.add(c);
                i++;
            }
        }

        // One style serves all three sliders: the background is the empty bar and knobBefore fills
        // it up to the value, so 0.6 fills 60% of the bar.
        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("healthbar");
        Drawable healthBarDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("healthbarfull2");
        Drawable healthBarFullDrawable = new TextureRegionDrawable(atlastRegion);

        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = healthBarDrawable;
        sliderStyle.knobBefore = healthBarFullDrawable;
        // Range 0..1 with step 0.05; libGDX snaps set values to the step, so a stat of 0.62 draws
        // as 0.6 while its label still reads 62%.
        agilityPowerSlider = new Slider(0f, 1f, 0.05f, false, sliderStyle);
        // Both untouchable and disabled, so the sliders only display stats and never take input.
        agilityPowerSlider.setTouchable(Touchable.disabled);
        agilityPowerSlider.setDisabled(true);

        offensivePowerSlider = new Slider(0f, 1f, 0.05f, false, sliderStyle);
        offensivePowerSlider.setTouchable(Touchable.disabled);
        offensivePowerSlider.setDisabled(true);

        staminaPowerSlider = new Slider(0f, 1f, 0.05f, false, sliderStyle);
        staminaPowerSlider.setTouchable(Touchable.disabled);
        staminaPowerSlider.setDisabled(true);

        // Created here so refreshCharacterStatsTable can set it; getCharacterStatsTable places it
        // in the stats panel.
        specialPowerValue = getLabel22("");
    }

    @Override
    public void show() {
        super.show();

        game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);
        Texture t;
        try {
            // Create a mip mapped texture, fallback to default texture if the device does not support mipmaps
            t = new Texture(Gdx.files.internal("images/launchbackground.jpg"), true);
            t.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        } catch (GdxRuntimeException e) {
            t = new Texture(Gdx.files.internal("images/launchbackground.jpg"), false);
        }
        // Registered in BaseScreen's textures list together with the other textures this screen
        // creates.
        textures.add(t);
        Image backgroundImage = new Image(t);
        backgroundImage.setFillParent(true);
        stage.addActor(backgroundImage);

        Table table = super.getTable();
        // Removes actors left from an earlier show() on the same table before rebuilding.
        table.clear();
        table.setFillParent(true);
        table.defaults().expandX();

        // Spans two columns so the title sits over both the Select and Unlock cells of the bottom
        // row.
        table.add(getLabel32("Select Enemy Player")).colspan(2);

        Table navigationTable = new Table();
        TextureAtlas.AtlasRegion imageRegion = getAtlas().findRegion("leftarrow");
        Drawable imageDrawable = new TextureRegionDrawable(imageRegion);
        imageRegion = getAtlas().findRegion("leftarrowpressed");
        Drawable pressedImageDrawable = new TextureRegionDrawable(imageRegion);
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = imageDrawable;
        buttonStyle.down = pressedImageDrawable;
        Button leftButton = new Button(buttonStyle);
        leftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                displayNextCharacter(NavigationDirection.LEFT);
            }
        });
        navigationTable.add(leftButton).expandX().left();

        Table tempTable = new Table();
        try {
            // Create a mip mapped texture, fallback to default texture if the device does not support mipmaps
            t = new Texture(Gdx.files.internal(getSelectedCharacterImageFile()), true);
            t.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        } catch (GdxRuntimeException e) {
            t = new Texture(Gdx.files.internal(getSelectedCharacterImageFile()), false);
        }
        characterImage = new Image(t);
        characterImage.setScaling(Scaling.fit);
        tempTable.add(characterImage).fill().center();

        tempTable.row();
        characterName = getLabel22(getSelectedCharacter().getName());
        tempTable.add(characterName).top();
        navigationTable.add(tempTable).expand().fill().center();

        // getCharacterStatsTable assigns the three stat label fields, so it must run before
        // refreshCharacterStatsTable at the end of show().
        navigationTable.add(getCharacterStatsTable()).expand().center();

        imageRegion = getAtlas().findRegion("rightarrow");
        Drawable rightImageDrawable = new TextureRegionDrawable(imageRegion);
        imageRegion = getAtlas().findRegion("rightarrowpressed");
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
                displayNextCharacter(NavigationDirection.RIGHT);
            }
        });
        navigationTable.add(rightButton).expandX().right();

        table.row();
        table.add(navigationTable).expand().fill().colspan(2).padLeft(15).padRight(10);
        table.row();
        TextButton.TextButtonStyle textButtonStyle = getTextButtonStyle32();
        selectButton = new TextButton("Select", textButtonStyle);
        selectButton.setVisible(true);
        selectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                // Kept on the game object, so the next constructor of this screen starts on this
                // character.
                game.setOpponentCharacterModel(getSelectedCharacter());
                game.setScreen(new LaunchRoundFightScreen(game));
            }
        });

        table.add(selectButton).center().expandX().padBottom(15);

        // The Unlock button is added only while the profile lacks the premium unlock; it hands the
        // SKU string to the IAP manager.
        if(!game.getProfileManager().retrieveProfile().isPremiumVersionUnlocked()) {
            TextButton storeButton = new TextButton("Unlock", textButtonStyle);
            storeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                    game.getVibrateManager().vibrate();
                    game.getIAPManager().purchaseSKU("unlock_premium");
                }
            });

            table.add(storeButton).center().expandX().padBottom(15);
        }
        imageRegion = getAtlas().findRegion("locked");
        Drawable lockedImageDrawable = new TextureRegionDrawable(imageRegion);
        lockedImage = new Image(lockedImageDrawable, Scaling.fit);
        lockedImage.setVisible(false);
        // Centred from the screen's pixel size and the image's own size, both read once here; e.g.
        // width 1280 and an image 200 wide give x = 640 - 100 = 540.
        lockedImage.setPosition(Gdx.graphics.getWidth() / 2 - lockedImage.getWidth() / 2, Gdx.graphics.getHeight() / 2 - lockedImage.getHeight() / 2);
        stage.addActor(lockedImage);

        // Runs last because it needs characterImage, characterName, lockedImage, selectButton and
        // the stat labels to exist.
        updateCharacterImageAndName();
        refreshCharacterStatsTable();
    }

    /**
     * Wraps at both ends: with four opponents, LEFT from 0 goes to 3 and RIGHT from 3 goes to 0.
     * Each step redraws the portrait and the stats from the new index.
     */
    private void displayNextCharacter(NavigationDirection direction) {
        switch (direction) {
            case LEFT:
                if (currentCharacterModelIndex == 0) {
                    currentCharacterModelIndex = characterArray.size - 1;
                } else {
                    currentCharacterModelIndex--;
                }
                updateCharacterImageAndName();
                refreshCharacterStatsTable();
                break;
            case RIGHT:
                if (currentCharacterModelIndex == characterArray.size - 1) {
                    currentCharacterModelIndex = 0;
                } else {
                    currentCharacterModelIndex++;
                }
                updateCharacterImageAndName();
                refreshCharacterStatsTable();
                break;
        }
    }

    /**
     * Loads a new texture for each call, with the same mipmap fallback as show(), and hands it to
     * BaseScreen.showTexture for characterImage.
     */
    private void updateCharacterImageAndName() {
        Texture t;
        try {
            // Create a mip mapped texture, fallback to default texture if the device does not support mipmaps
            t = new Texture(Gdx.files.internal(getSelectedCharacterImageFile()), true);
            t.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        } catch (GdxRuntimeException e) {
            t = new Texture(Gdx.files.internal(getSelectedCharacterImageFile()), false);
        }
        showTexture(characterImage, t);
        // A locked character hides Select, so only unlocked characters can be chosen as opponent.
        if (isCurrentCharacterAvailable()) {
            lockedImage.setVisible(false);
            selectButton.setVisible(true);
        } else {
            lockedImage.setVisible(true);
            selectButton.setVisible(false);
        }
        characterName.setText(getSelectedCharacter().getName());
    }

    /**
     * Reads the profile's entry under the enum name; only the value 1 counts as available. The int
     * unboxing needs an entry for every character, or it throws on null.
     */
    private boolean isCurrentCharacterAvailable() {
        CharacterModel selectedCharacter = getSelectedCharacter();
        Map<String, Integer> profileCharacters = profile.getCharacters();
        int value = profileCharacters.get(selectedCharacter.name());
        return value == 1;
    }

    private String getSelectedCharacterImageFile() {
        return getSelectedCharacter().getProfileFile();
    }

    private CharacterModel getSelectedCharacter() {
        return characterArray.get(currentCharacterModelIndex);
    }

    /**
     * Labels show each stat as a whole percent in US format, e.g. 0.75 becomes "75%" and 0.055
     * becomes "6%" after rounding, while the sliders hold the snapped values.
     */
    private void refreshCharacterStatsTable() {
        CharacterModel selectedCharacter = getSelectedCharacter();

        agilityPowerSlider.setValue(selectedCharacter.getAgilityPower());
        agilityPowerLabel.setText("Agile: " + String.format(Locale.US, "%1.0f%%", selectedCharacter.getAgilityPower() * 100));

        offensivePowerSlider.setValue(selectedCharacter.getOffensivePower());
        offensivePowerLabel.setText("Offensive: " + String.format(Locale.US, "%1.0f%%", selectedCharacter.getOffensivePower() * 100));

        staminaPowerSlider.setValue(selectedCharacter.getStaminaPower());
        staminaPowerLabel.setText("Stamina: " + String.format(Locale.US, "%1.0f%%", selectedCharacter.getStaminaPower() * 100));

        specialPowerValue.setText(selectedCharacter.getSpecialPower());
    }

    /**
     * Builds the parameter panel and, as a side effect, replaces the three stat label fields. The
     * three sliders and specialPowerValue built in the constructor are placed into this table.
     */
    private Table getCharacterStatsTable() {
        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("healthbarbefore");
        Drawable healthBarBeforeDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("healthbarafter");
        Drawable healthBarAfterDrawable = new TextureRegionDrawable(atlastRegion);


        // Each row needs its own Image because an actor can have only one parent; the drawables
        // are shared.
        Image barBefore1 = new Image(healthBarBeforeDrawable);
        Image barBefore2 = new Image(healthBarBeforeDrawable);
        Image barBefore3 = new Image(healthBarBeforeDrawable);

        Image barAfter1 = new Image(healthBarAfterDrawable);
        Image barAfter2 = new Image(healthBarAfterDrawable);
        Image barAfter3 = new Image(healthBarAfterDrawable);

        Table tempTable = new Table();
        atlastRegion = getAtlas().findRegion("parambackground");
        Drawable backgroundDrawable = new TextureRegionDrawable(atlastRegion);
        tempTable.setBackground(backgroundDrawable);

        agilityPowerLabel = getLabel22("Agile: ");
        tempTable.add(agilityPowerLabel).left();
        tempTable.row();

        Table t1 = new Table();
        t1.add(barBefore1).left();
        t1.add(agilityPowerSlider);
        t1.add(barAfter1);
        tempTable.add(t1).left();

        tempTable.row();
        offensivePowerLabel = getLabel22("Offensive: ");
        tempTable.add(offensivePowerLabel).left();
        tempTable.row();
        Table t2 = new Table();
        t2.add(barBefore2);
        t2.add(offensivePowerSlider);
        t2.add(barAfter2);
        tempTable.add(t2).left();

        tempTable.row();
        staminaPowerLabel = getLabel22("Stamina: ");
        tempTable.add(staminaPowerLabel).left();
        tempTable.row();
        Table t3 = new Table();
        t3.add(barBefore3);
        t3.add(staminaPowerSlider);
        t3.add(barAfter3);
        tempTable.add(t3).left();

        tempTable.row();
        tempTable.add(getLabel22("Special Power:")).left();
        tempTable.row();
        // Fixed width of 200 for the special power text.
        tempTable.add(specialPowerValue).width(200).left();

        return tempTable;
    }

    /**
     * Arrow direction passed from the two navigation buttons to displayNextCharacter.
     */
    private enum NavigationDirection {
        LEFT, RIGHT
    }
}
