/*
 * Lets the player step through every combat arena, see its picture and name, and pick an unlocked
 * one to start a round. The constructor copies the arena enum into an array and starts on the
 * arena the game last stored. show builds the layout, and the arrow buttons move the index in a
 * ring through displayNextCombatArena. Each move reloads the picture and the name, and checks the
 * profile's unlock map to either show the Select button or hide it behind a centred lock image.
 * Select stores the arena on the game and opens LaunchRoundFightScreen, so the next visit to this
 * screen starts on the same arena.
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
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.SoundManager;

import java.util.Map;

public class SelectCombatArenaScreen extends BaseScreen {

    /**
     * Index into combatArenaArray of the arena on display, kept within 0 to size-1 by
     * displayNextCombatArena.
     */
    private int currentCombatArenaModelIndex = 0;
    private Image combatArenaImage;
    private Label combatArenaName;
    private Image lockedImage;
    private TextButton selectButton;
    /**
     * Fetched once at construction; its arena map decides which arenas can be selected.
     */
    private final Profile profile;
    private Array<CombatArenaModel> combatArenaArray;

    public SelectCombatArenaScreen(FightForGlory game) {
        super(game);
        profile = game.getProfileManager().retrieveProfile();
        combatArenaArray = new Array<>();
        String previousSelectionValue;
        // When the game holds no arena yet, the loop finds no match and the index keeps its
        // initial 0, which is the first constant.
        if(game.getCombatArenaModel() == null){
            previousSelectionValue = "";
        } else{
            previousSelectionValue = game.getCombatArenaModel().name();
        }
        int index = 0;
        // values() returns the constants in declaration order, so array positions follow the enum.
        // For example, if the previous choice is the third constant, the start index is 2.
        for(CombatArenaModel combatArenaModel : CombatArenaModel.values()) {
            combatArenaArray.add(combatArenaModel);
            if(combatArenaModel.name().equalsIgnoreCase(previousSelectionValue)) {
                currentCombatArenaModelIndex = index;
            }
            index++;
        }
    }

    private enum NavigationDirection {LEFT, RIGHT}

    @Override
    public void show() {
        super.show();
        game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);
        Texture texture;
        // Same mipmap fallback as for the other textures: on GdxRuntimeException the file is
        // loaded again without mipmaps.
        try {
            texture = new Texture(Gdx.files.internal("images/launchbackground.jpg"), true); // Use mipmaps
            texture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        } catch(GdxRuntimeException gdxre) {
            texture = new Texture(Gdx.files.internal("images/launchbackground.jpg"), false);
        }
        textures.add(texture);
        Image bgImage = new Image(texture);
        bgImage.setFillParent(true);
        stage.addActor(bgImage);

        Table table = super.getTable();
        table.clear();
        table.setFillParent(true);
        // Cells expand horizontally by default; the title and the arrow row use colspan(2) to
        // cover the full width.
        table.defaults().expandX();
        table.add(getLabel32("Select Combat Arena")).colspan(2).top();
        // A three-cell row: the left arrow, the picture with its name below, and the right arrow.
        Table arrowsTable = new Table();
        /* Adding Left Arrow */
        TextureAtlas.AtlasRegion imageRegion = getAtlas().findRegion("leftarrow");
        Drawable imageDrawable = new TextureRegionDrawable(imageRegion);
        imageRegion = getAtlas().findRegion("leftarrowpressed");
        Drawable pressedImageDrawable = new TextureRegionDrawable(imageRegion);
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = imageDrawable;
        buttonStyle.down = pressedImageDrawable;
        Button button = new Button(buttonStyle);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                displayNextCombatArena(NavigationDirection.LEFT);
            }
        });
        arrowsTable.add(button).expandX().left();
        /* Adding Combat Arena Image */
        Table tempTable = new Table();
        // Loads the current arena's picture with Linear filtering for both shrinking and
        // enlarging. updateCombatArenaImage at the end of show loads the same file again and
        // passes it to showTexture.
        try {
            texture = new Texture(Gdx.files.internal(getSelectedCombatArenaImageFile()), true); // Use mipmaps
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } catch(GdxRuntimeException gdxre) {
            texture = new Texture(Gdx.files.internal(getSelectedCombatArenaImageFile()), false);
        }
        combatArenaImage = new Image(texture);
        // fit keeps the picture's aspect ratio while scaling it into its cell.
        combatArenaImage.setScaling(Scaling.fit);
        tempTable.add(combatArenaImage);
        tempTable.row();
        // Starts empty. refreshCombatArenaName fills it at the end of show.
        combatArenaName = getLabel22("");
        tempTable.add(combatArenaName).center();
        arrowsTable.add(tempTable);
        /* Adding Right Arrow */
        imageRegion = getAtlas().findRegion("rightarrow");
        imageDrawable = new TextureRegionDrawable(imageRegion);
        imageRegion = getAtlas().findRegion("rightarrowpressed");
        pressedImageDrawable = new TextureRegionDrawable(imageRegion);
        buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = imageDrawable;
        buttonStyle.down = pressedImageDrawable;
        button = new Button(buttonStyle);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                displayNextCombatArena(NavigationDirection.RIGHT);
            }
        });
        arrowsTable.add(button).expandX().right();
        table.row();
        // expand and fill let the arrow row take the width and the height left between the title
        // and Select.
        table.add(arrowsTable).expand().fill().colspan(2).padLeft(15).padRight(10);
        table.row();
        TextButton.TextButtonStyle textButtonStyle = getTextButtonStyle32();
        selectButton = new TextButton("Select", textButtonStyle);
        selectButton.setVisible(true);
        selectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                // Stored on the game before the switch, so the constructor of the next
                // SelectCombatArenaScreen starts on this arena.
                game.setCombatArenaModel(getSelectedCombatArena());
                game.setScreen(new LaunchRoundFightScreen(game));
            }
        });
        table.add(selectButton).center().expandX().padBottom(15);
        /* Adding locked Image */
        imageRegion = getAtlas().findRegion("locked");
        Drawable drawable = new TextureRegionDrawable(imageRegion);
        // Added straight to the stage instead of the table so it overlays the layout. It is
        // centred on the window size in pixels read when show runs.
        lockedImage = new Image(drawable, Scaling.fit);
        lockedImage.setVisible(false);
        // For example, an 800x480 window and a 100x100 image place it at (350, 190).
        lockedImage.setPosition(Gdx.graphics.getWidth() / 2 - lockedImage.getWidth() / 2, Gdx.graphics.getHeight() / 2 - lockedImage.getHeight() / 2);
        stage.addActor(lockedImage);

        // These calls come last because updateCombatArenaImage toggles lockedImage and
        // selectButton, which must already exist. Together they set the first lock state and the
        // name.
        updateCombatArenaImage();
        refreshCombatArenaName();
    }

    /**
     * Moves one position and wraps at both ends. With four arenas, LEFT from 0 gives 3 and RIGHT
     * from 3 gives 0. Each branch then refreshes the picture, the lock state and the name.
     */
    private void displayNextCombatArena(NavigationDirection direction) {
        switch(direction) {
            case LEFT:
                if(currentCombatArenaModelIndex == 0) {
                    currentCombatArenaModelIndex = combatArenaArray.size - 1;
                } else {
                    currentCombatArenaModelIndex--;
                }
                updateCombatArenaImage();
                refreshCombatArenaName();
                break;
            case RIGHT:
                if(currentCombatArenaModelIndex == combatArenaArray.size - 1) {
                    currentCombatArenaModelIndex = 0;
                } else {
                    currentCombatArenaModelIndex++;
                }
                updateCombatArenaImage();
                refreshCombatArenaName();
                break;
        }
    }

    /**
     * Loads the current arena's picture on every call and passes it to the inherited showTexture.
     * It then shows exactly one of the Select button and the lock image.
     */
    private void updateCombatArenaImage() {
        Texture texture;
        try {
            texture = new Texture(Gdx.files.internal(getSelectedCombatArenaImageFile()), true); // Use mipmaps
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } catch (GdxRuntimeException gdxre) {
            texture = new Texture(Gdx.files.internal(getSelectedCombatArenaImageFile()), false);
        }

        showTexture(combatArenaImage, texture);
        if(isCurrentCombatArenaAvailable()) {
            lockedImage.setVisible(false);
            selectButton.setVisible(true);
        }else{
            lockedImage.setVisible(true);
            selectButton.setVisible(false);
        }
    }

    /**
     * The profile map is keyed by enum constant name, where 1 means unlocked and any other value
     * means locked. Every arena name needs an entry because the Integer is unboxed into an int.
     */
    private boolean isCurrentCombatArenaAvailable() {
        CombatArenaModel combatArenaModel = getSelectedCombatArena();
        Map<String, Integer> profileCombatArenas = profile.getCombatArenas();
        int unlocked = profileCombatArenas.get(combatArenaModel.name());
        return unlocked == 1;
    }

    private String getSelectedCombatArenaImageFile() {
        // The path comes from the arena's getProfileFile and is read as an internal asset.
        return getSelectedCombatArena().getProfileFile();
    }

    private CombatArenaModel getSelectedCombatArena() {
        return combatArenaArray.get(currentCombatArenaModelIndex);
    }

    private void refreshCombatArenaName() {
        // Shows the arena's getName, not the constant name used as the profile key.
        combatArenaName.setText(getSelectedCombatArena().getName());
    }
}
