/*
 * Builds the settings screen, where the player toggles music, sound effects and vibration and sets
 * volume and difficulty. show stacks a background image and a three-column table of rows on the
 * inherited stage. Each control starts from the value read from the preferences manager. Its
 * listener writes the new value back to the preferences and applies it to the matching music,
 * sound or vibrate manager. The two value labels are stored as fields so the helper methods can
 * rewrite them after every slider change.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.SoundManager;
import com.lorvino.fightforglory.utils.Constants;

import java.util.Locale;

public class SettingsScreen extends BaseScreen {

    /**
     * Created in show before the first update call; updateDifficultyLabel and updateVolumeLabel
     * dereference these fields, so they must not run before show assigns them.
     */
    private Label difficultyValue;
    private Label volumeValue;
    public SettingsScreen(final FightForGlory game){
        super(game);
    }
    public void show(){
        super.show();
        // The menu track is requested each time the screen opens.
        game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);

        Texture texture;
        // Loading is tried with mipmaps first; if that throws, the same file is loaded again
        // without mipmaps and left with default filtering.
        try{
            texture = new Texture(Gdx.files.internal("images/launchbackground.jpg"), true);
            texture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        }catch(GdxRuntimeException e){
            texture = new Texture(Gdx.files.internal("images/launchbackground.jpg"),false);
        }

        // The texture is recorded in the inherited textures collection alongside the background
        // image built from it.
        textures.add(texture);
        Image backgroundImage = new Image(texture);
        backgroundImage.setFillParent(true);
        stage.addActor(backgroundImage);

        // The table uses three columns: a caption, a control, and a value label for the slider
        // rows.
        Table table = super.getTable();

        //Settings Label
        Label label = this.getLabel32("Settings");
        // Spanning all three columns lets the title sit above the caption, control and value
        // columns of the rows below.
        table.add(label).colspan(3).top().expand();

        //Music checkbox

        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("checkon");
        Drawable checkOnDrawable = new TextureRegionDrawable(atlastRegion);

        atlastRegion = getAtlas().findRegion("checkoff");
        Drawable checkOffDrawable = new TextureRegionDrawable(atlastRegion);

        // One style object is shared by all three checkboxes, so changing it restyles music, FX
        // and vibration together.
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        checkBoxStyle.checkboxOn = checkOnDrawable;
        checkBoxStyle.checkboxOff = checkOffDrawable;
        checkBoxStyle.fontColor = this.getFontColor();
        checkBoxStyle.font = this.getFont22();

        final CheckBox musicCheckbox = new CheckBox("",checkBoxStyle);

        // The stored state is set before the listener is attached, so the initial setChecked does
        // not write preferences or play a click.
        musicCheckbox.setChecked(game.getPreferencesManager().isMusicEnabled());
        musicCheckbox.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                boolean enabled = musicCheckbox.isChecked();
                game.getPreferencesManager().setMusicEnabled(enabled);
                // The manager is updated before the click is requested, so the click goes through
                // the sound manager with the state it already had.
                game.getMusicManager().setEnabled(enabled);
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                // After music is switched back on, the menu track is requested again; turning it
                // off does not call play.
                if(enabled)
                game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);
            }
        });

        table.row();
        table.add(this.getLabel22("Music")).right().padRight(15.0f).expand();
        // The checkbox spans the control and value columns because checkbox rows have no value
        // label.
        table.add(musicCheckbox).colspan(2).left().expand();

        //Sound Effects checkbox
        final CheckBox soundEffectsCheckBox = new CheckBox("",checkBoxStyle);

        soundEffectsCheckBox.setChecked(game.getPreferencesManager().isSoundEnabled());
        soundEffectsCheckBox.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                boolean enabled = soundEffectsCheckBox.isChecked();
                game.getPreferencesManager().setSoundEnabled(enabled);
                // The sound manager's new state is applied before its own click is requested, so
                // the click is played or muted according to the new setting.
                game.getSoundManager().setEnabled(enabled);
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
            }
        });

        table.row();
        table.add(this.getLabel22("FX")).right().padRight(15.0f).expand();
        table.add(soundEffectsCheckBox).colspan(2).left().expand();

        //Volume slider
        atlastRegion = getAtlas().findRegion("sliderbackground");
        Drawable sliderBackgroundDrawable = new TextureRegionDrawable(atlastRegion);
        atlastRegion = getAtlas().findRegion("sliderknob");
        Drawable sliderKnobDrawable = new TextureRegionDrawable(atlastRegion);

        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = sliderBackgroundDrawable;
        sliderStyle.knob = sliderKnobDrawable;


        // Range 0 to 1 in steps of 0.1, so the slider yields eleven positions that map directly to
        // the managers' volume.
        final Slider volumeSlider = new Slider(0.0f,1.0f,0.1f,false, sliderStyle);
        // The stored volume is applied before the listener exists, so opening the screen does not
        // push the value back to the managers.
        volumeSlider.setValue(game.getPreferencesManager().getVolume());
        volumeSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // For example, dragging to 0.7 stores 0.7 and sets both the music and sound volume
                // to 0.7.
                float volume = ((Slider)actor).getValue();
                game.getPreferencesManager().setVolume(volume);
                game.getMusicManager().setVolume(volume);
                game.getSoundManager().setVolume(volume);
                // The label reads the volume back from the preferences, so it must run after
                // setVolume.
                updateVolumeLabel();
            }
        });

        volumeValue = this.getLabel22("");
        // The label is filled once here because setting the slider value earlier happened before
        // any listener could update it.
        this.updateVolumeLabel();

        table.row();
        table.add(this.getLabel22("Volume")).right().padRight(15.0f).expand();
        table.add(volumeSlider).left();
        table.add(volumeValue).left().expand().padLeft(10.0f);


        // Difficulty Slider
        final Slider difficultySlider = new Slider(Constants.DIFFICULTY_EASY, Constants.DIFFICULTY_DIFFICULT, 1.0f, false, sliderStyle);
        // The difficulty slider runs from the easy to the difficult constant in whole steps and
        // reuses the volume slider's style.
        difficultySlider.setValue(game.getPreferencesManager().getDifficulty());
        difficultySlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float difficulty = ((Slider)actor).getValue();
                // The float value is truncated to an int before storing; with a step of 1 it
                // already holds a whole number.
                game.getPreferencesManager().setDifficulty((int)difficulty);
                updateDifficultyLabel();
            }
        });

        difficultyValue = this.getLabel22("");
        this.updateDifficultyLabel();

        table.row();
        table.add(this.getLabel22("Difficulty")).right().padRight(15.0f).expand();
        table.add(difficultySlider).left();
        // A fixed width of 150 keeps the cell from resizing as the text switches between Easy,
        // Medium and Difficult.
        table.add(difficultyValue).left().expand().padLeft(10.0f).width(150f);

        //Vibrate Feedback checkbox
        final CheckBox vibrateFeedbackCheckBox = new CheckBox("",checkBoxStyle);

        vibrateFeedbackCheckBox.setChecked(game.getPreferencesManager().isVibrateEnabled());
        vibrateFeedbackCheckBox.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                boolean enabled = vibrateFeedbackCheckBox.isChecked();
                game.getPreferencesManager().setVibrateEnabled(enabled);
                // The vibrate manager is updated first, so the following vibrate call reflects the
                // new setting.
                game.getVibrateManager().setEnabled(enabled);
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();

            }
        });

        table.row();
        table.add(this.getLabel22("Vibration")).right().padRight(15.0f).expand();
        table.add(vibrateFeedbackCheckBox).colspan(2).left().expand();

        TextButton backButton = new TextButton("Back to Main Menu", getTextButtonStyle32());
        backButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                // A new main menu screen is built on every press rather than reusing an earlier
                // instance.
                game.setScreen(new MainMenuScreen(game));
            }
        });
        table.row();
        table.add(backButton).colspan(3).bottom().padBottom(30.0f).expand();
    }

    /**
     * Converts the stored 0–1 volume to a whole percentage. For example, 0.3 becomes 30.000002
     * after multiplying, and "%1.0f" rounds that to "30%". Locale.US keeps the number format
     * independent of the device's default locale.
     */
    private void updateVolumeLabel(){
        float volume = game.getPreferencesManager().getVolume();
        volume = volume * 100;
        volumeValue.setText(String.format(Locale.US, "%1.0f%%",volume));
    }

    /**
     * Only the easy and medium constants are matched explicitly; any other stored value, including
     * out-of-range ones, shows "Difficult".
     */
    private void updateDifficultyLabel(){
        int difficulty = game.getPreferencesManager().getDifficulty();
        if(difficulty == Constants.DIFFICULTY_EASY){
            difficultyValue.setText("Easy");
        }else if(difficulty == Constants.DIFFICULTY_MEDIUM){
            difficultyValue.setText("Medium");
        }else{
            difficultyValue.setText("Difficult");
        }
    }
}
