/*
 * Shows a carousel in which the player picks a fighter. Each character model except the opponent's
 * can be chosen, and the screen shows its portrait, name, stat bars and special power. The
 * constructor builds the list of candidates, restores an earlier choice as an index into that
 * list, and creates the shared sliders and the special-power label. show then lays out the stage
 * and builds the stats table, which assigns the stat labels, and only after that fills every
 * widget for the current index. The arrow buttons move the index with wraparound and run the same
 * two refresh methods again. A character whose profile entry isn't 1 shows a lock in place of the
 * Select button, and Select stores the choice on the game and moves to the tournament or round
 * screen.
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
import com.lorvino.fightforglory.utils.Constants;

import java.util.Locale;
import java.util.Map;

public class SelectUserCharacter extends BaseScreen {

    /**
     * Position in characterArray, not in CharacterModel.values(); every lookup goes through
     * getSelectedCharacter with this index.
     */
    private int currentCharacterModelIndex = 0;
    private Array<CharacterModel> characterArray;
    private Image characterImage;
    private Label characterName;

    private Slider agilityPowerSlider;
    private Slider offensivePowerSlider;
    private Slider staminaPowerSlider;

    private Label agilityPowerLabel;
    private Label offensivePowerLabel;
    private Label staminaPowerLabel;
    private Label specialPowerValue;
    private Image lockedImage;
    private TextButton selectButton;

    /**
     * Read once in the constructor; the availability check uses this copy for every character
     * shown.
     */
    private final Profile profile;

    public SelectUserCharacter(FightForGlory game) {
        super(game);
        profile = game.getProfileManager().retrieveProfile();

        // Holds the models in enum order with the opponent's model left out, so its size is one
        // less than the enum when the opponent matches an entry.
        characterArray = new Array<CharacterModel>();
        int i = 0;

        //since screen is being recreated everytime. we dont want to lose the selection
        String previousSelectedValue;
        // With no earlier choice the empty name matches no enum constant, so the index stays at 0
        // and the first candidate is shown.
        if(game.getUserCharacterModel() == null) {
            previousSelectedValue = "";
        } else {
            previousSelectedValue = game.getUserCharacterModel().name();
        }

        // i counts only the models already added, so when a name matches, i is the slot that model
        // is about to take. Example: values A,B,C,D, opponent B, earlier choice C: A is added
        // (i=1), B is skipped, C matches with i=1, and characterArray becomes [A,C,D] with C at
        // index 1.
        for(CharacterModel c : CharacterModel.values()) {
            if(c.name().equalsIgnoreCase(previousSelectedValue)){
                currentCharacterModelIndex = i;
            }
            if(!c.name().equalsIgnoreCase(game.getOpponentCharacterModel().name())) {
                characterArray.add(c);
                i++;
            }
        }

        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("healthbar");
        Drawable healthBarDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("healthbarfull2");
        Drawable healthBarFullDrawable = new TextureRegionDrawable(atlastRegion);
        // One style serves all three bars: background is the empty bar, and knobBefore draws the
        // filled part up to the value, so the fill grows with the stat.
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = healthBarDrawable;
        sliderStyle.knobBefore = healthBarFullDrawable;

        // The range 0 to 1 matches the stat values, which refreshCharacterStatsTable writes
        // straight into the sliders. Disabling the slider and turning off touch make it
        // display-only, so the player can't drag it.
        agilityPowerSlider = new Slider(0f, 1f, 0.05f, false, sliderStyle);
        agilityPowerSlider.setTouchable(Touchable.disabled);
        agilityPowerSlider.setDisabled(true);
        offensivePowerSlider = new Slider(0f, 1f, 0.05f, false, sliderStyle);
        offensivePowerSlider.setTouchable(Touchable.disabled);
        offensivePowerSlider.setDisabled(true);
        staminaPowerSlider = new Slider(0f, 1f, 0.05f, false, sliderStyle);
        staminaPowerSlider.setTouchable(Touchable.disabled);
        staminaPowerSlider.setDisabled(true);
        // Created here and not in getCharacterStatsTable, so the field already exists when that
        // table places it and when refreshCharacterStatsTable sets its text.
        specialPowerValue = getLabel22("");
    }

    @Override
    public void show() {

        super.show();

        game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);

        Texture t;
        // Asks for mipmaps first; if building them throws GdxRuntimeException, the same file is
        // loaded again without them. The character portrait below uses the same fallback.
        try {
            t = new Texture(Gdx.files.internal("images/launchbackground.jpg"), true);
            t.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        } catch(GdxRuntimeException e) {
            //mipmaps wont work when mobile device does not support
            t = new Texture(Gdx.files.internal("images/launchbackground.jpg"), false);
        }
        // Each texture made here goes into the screen's textures list along with the other
        // textures this screen creates.
        textures.add(t);
        Image backgroundImage
                = new Image(t);
        backgroundImage.setFillParent(true);
        stage.addActor(backgroundImage);

        Table table = super.getTable();
        // Clearing first keeps a repeated show from stacking a second copy of the layout in the
        // shared table.
        table.clear();
        table.setFillParent(true);
        table.defaults().expandX();

        Label chooseCharacterLabel = getLabel32("Select Your Player");
        table.add(chooseCharacterLabel).colspan(2).top();

        Table navigationTable = new Table();
        //leftarrow image
        TextureAtlas.AtlasRegion imageRegion = getAtlas().findRegion("leftarrow");
        Drawable imageDrawable = new TextureRegionDrawable(imageRegion);
        imageRegion = getAtlas().findRegion("leftarrowpressed");
        Drawable pressedImageDrawable = new TextureRegionDrawable(imageRegion);
        Button.ButtonStyle imageButtonStyle = new Button.ButtonStyle();
        imageButtonStyle.up = imageDrawable;
        imageButtonStyle.down = pressedImageDrawable;
        Button leftButton = new Button(imageButtonStyle);
        leftButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                // Click sound and vibration come before the move; the index change then refreshes
                // the portrait, the name and the stats together.
                displayNextCharacter(NavigationDirection.LEFT);
            }
        });
        navigationTable.add(leftButton).expandX().left();

        Table tempTable = new Table();
        try {
            // Loads the portrait for the index restored in the constructor;
            // updateCharacterImageAndName at the end of show loads it again.
            t = new Texture(Gdx.files.internal(getSelectedCharacterImageFile()), true);
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } catch(GdxRuntimeException e) {
            t = new Texture(Gdx.files.internal(getSelectedCharacterImageFile()), false);
        }
        characterImage = new Image(t);
        characterImage.setScaling(Scaling.fit);
        tempTable.add(characterImage).fill().center();
        tempTable.row();
        characterName = getLabel22(getSelectedCharacter().getName());
        tempTable.add(characterName).top();

        navigationTable.add(tempTable).expand().fill().center();
        // The stats table has to be built here, before refreshCharacterStatsTable runs, because
        // building it is what assigns the three stat label fields.
        navigationTable.add(getCharacterStatsTable()).expand().center();

        //rightarrow image
        imageRegion = getAtlas().findRegion("rightarrow");
        Drawable rightImageDrawable = new TextureRegionDrawable(imageRegion);
        imageRegion = getAtlas().findRegion("rightarrowpressed");
        Drawable rightPressedImageDrawable = new TextureRegionDrawable(imageRegion);
        Button.ButtonStyle rightButtonStyle = new Button.ButtonStyle();
        rightButtonStyle.up = rightImageDrawable;
        rightButtonStyle.down = rightPressedImageDrawable;
        Button rightButton = new Button(rightButtonStyle);
        rightButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                displayNextCharacter(NavigationDirection.RIGHT);
            }
        });
        navigationTable.add(rightButton).expandX().right();

        table.row();
        table.add(navigationTable).expand().fill().colspan(2).padLeft(15f).padRight(10f);

        table.row();
        TextButton.TextButtonStyle textButtonStyle = getTextButtonStyle32();
        selectButton = new TextButton("Select", textButtonStyle);
        selectButton.setVisible(true);
        selectButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                // The model is stored on the game before the screen change, so the next screen and
                // a later rebuild of this one both see the choice.
                game.setUserCharacterModel(getSelectedCharacter());
                if(game.getMatchType() == Constants.MatchType.TOURNAMENT) {
                    game.setScreen(new TournamentScreen(game));
                } else {
                    game.setScreen(new LaunchRoundFightScreen(game));
                }
            }
        });
        table.add(selectButton).center().expandX().padBottom(15f);

        // Unlock appears only while the profile reports premium not unlocked, and it sits beside
        // Select in the same row. Its click only asks the IAP manager to buy the SKU and doesn't
        // change this screen.
        if(!game.getProfileManager().retrieveProfile().isPremiumVersionUnlocked()) {
            TextButton storeButton = new TextButton("Unlock", textButtonStyle);
            storeButton.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                    game.getVibrateManager().vibrate();
                    game.getIAPManager().purchaseSKU("unlock_premium");
                }
            });
            table.add(storeButton).center().expandX().padBottom(15f);
        }

        imageRegion = getAtlas().findRegion("locked");
        Drawable lockedImageDrawable = new TextureRegionDrawable(imageRegion);
        // Added straight to the stage, outside the table, so it floats over the layout and doesn't
        // shift the rows when it appears.
        lockedImage = new Image(lockedImageDrawable, Scaling.fit);
        lockedImage.setVisible(false);
        // Centres by the screen size in pixels at the time show runs; the int width and height are
        // halved with integer division before the image's half-size is subtracted.
        lockedImage.setPosition((Gdx.graphics.getWidth() / 2) - (lockedImage.getWidth() / 2), (Gdx.graphics.getHeight() / 2) - (lockedImage.getHeight() / 2));
        stage.addActor(lockedImage);

        // These run last because they need selectButton, lockedImage and the stat labels, which
        // are all created above.
        updateCharacterImageAndName();
        refreshCharacterStatsTable();
    }

    private enum NavigationDirection {
        LEFT, RIGHT
    }

    /**
     * Wraps at both ends. With three candidates, LEFT from index 0 goes to 2 and RIGHT from index
     * 2 goes back to 0; each branch then refreshes the image, the name and the stats.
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
     * Loads a fresh texture for the portrait on every navigation step and passes it to showTexture
     * along with the existing Image. The lock and Select visibility are then set to opposite
     * states.
     */
    private void updateCharacterImageAndName() {
        Texture t;
        try {
            t = new Texture(Gdx.files.internal(getSelectedCharacterImageFile()), true);
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } catch(GdxRuntimeException e) {
            t = new Texture(Gdx.files.internal(getSelectedCharacterImageFile()), false);
        }
        showTexture(characterImage, t);

        if(isCurrentCharacterAvailable()) {
            lockedImage.setVisible(false);
            selectButton.setVisible(true);
        } else {
            lockedImage.setVisible(true);
            selectButton.setVisible(false);
        }
        characterName.setText(getSelectedCharacter().getName());

    }

    /**
     * Looks up the model's enum name in the profile's character map; only a stored value of
     * exactly 1 counts as available.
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
     * Each stat is stored as a fraction that feeds its slider directly. The label shows the same
     * fraction times 100 with no decimals, so 0.75 reads "75%". Locale.US keeps the digits ASCII
     * whatever the device locale is.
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
     * Builds the stat panel and sets agilityPowerLabel, offensivePowerLabel and staminaPowerLabel
     * as a side effect, so show must call it once before any refresh. Each stat takes two rows:
     * its label, then a nested table with an end cap, the slider and another end cap.
     */
    private Table getCharacterStatsTable() {
        Table tempTable;

        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("healthbarbefore");
        Drawable healthBarBeforeDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("healthbarafter");
        Drawable healthBarAfterDrawable = new TextureRegionDrawable(atlastRegion);

        // Three separate images per cap are needed because a scene2d actor can have only one
        // parent; putting one image into t2 would remove it from t1.
        Image barBefore1 = new Image(healthBarBeforeDrawable);
        Image barBefore2 = new Image(healthBarBeforeDrawable);
        Image barBefore3 = new Image(healthBarBeforeDrawable);
        Image barAfter1 = new Image(healthBarAfterDrawable);
        Image barAfter2 = new Image(healthBarAfterDrawable);
        Image barAfter3 = new Image(healthBarAfterDrawable);

        tempTable = new Table();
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
        // The fixed 200 width keeps the special-power text from stretching the panel as the
        // selected character changes.
        tempTable.add(specialPowerValue).width(200f).left();

        return tempTable;
    }

}
