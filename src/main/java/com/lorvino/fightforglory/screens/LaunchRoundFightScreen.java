/*
 * Builds the pre-fight summary screen: a title for the match type, the user's and opponent's
 * characters side by side, the chosen combat arena and scene, and a row of Back and Next buttons.
 * Each picture and caption is read from the game's models when show() runs, and tapping a picture
 * opens the screen for changing that choice. Back returns to play options, and Next moves on to
 * PlayGameScreen. The four update methods load a picture with mipmaps, load it again plainly if
 * that throws, and hand it to showTexture for the matching image field.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.SoundManager;
import com.lorvino.fightforglory.utils.Constants.MatchType;

public class LaunchRoundFightScreen extends BaseScreen {
	/**
	 * The four image fields are assigned in the table builders before their update method runs,
	 * because each update method passes its field to showTexture.
	 */
	private Image userCharacterImage;
	private Image opponentCharacterImage;
	private Image combatArenaImage;
	private Image combatSceneImage;
	
	public LaunchRoundFightScreen(FightForGlory game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		
		game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);

		Texture t;
		try{
			// Uses the same mipmap attempt and plain fallback as the picture loads, but sets a
			// mipmap minification filter for the background.
			t = new Texture(Gdx.files.internal("images/launchbackground.jpg"), true);
			t.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		}catch(GdxRuntimeException e){
			t = new Texture(Gdx.files.internal("images/launchbackground.jpg"), false);
		}
		textures.add(t);
		Image backgroundImage = new Image(t);
		backgroundImage.setFillParent(true);

		stage.addActor(backgroundImage);

		Table table = super.getTable();
		// Clearing first removes any cells already in the inherited table, so the rows below are
		// its only content. Fill-parent makes the table span the stage.
		table.clear();
		table.setFillParent(true);
		table.defaults().padLeft(20).padRight(20);

		// If the match type is neither of these two, no title cell is added and the screen has no
		// title.
		if(game.getMatchType() == MatchType.SINGLE_ROUND)
			table.add(getLabel32("Single Round")).expandX().center().top();
		else if(game.getMatchType() == MatchType.BEST_OF_THREE)
			table.add(getLabel32("Best of Three")).expandX().center().top();
		table.row();
		// Rows in order are title, characters, arena and scene, then buttons. The button row is
		// stretched across, kept at the bottom and given 10 units of space below it.
		table.add(getCharacterTable()).fill();
		table.row();
		table.add(getCombatArenaSceneTable()).fill();
		table.row();
		table.add(getButtonTable()).fillX().bottom().padBottom(10);
	}
	
	/**
	 * Back on the left and Next on the right each expand horizontally. This splits the spare width
	 * between them and keeps the hint label centred.
	 */
	private Table getButtonTable() {
		Table t = new Table();
		
		TextButtonStyle textButtonStyle = getTextButtonStyle32();
		
		TextButton backButton = new TextButton("Back", textButtonStyle);
		backButton.addListener(
				new ClickListener(){
					@Override
					public void clicked (InputEvent event, float x, float y) {
						game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
						game.getVibrateManager().vibrate();

						// Returns to play options without touching any selection.
						game.setScreen(new PlayOptionsScreen(game));
					}
				}
				);
		t.add(backButton).expandX().left();
		t.add(getLabel18("(Tap image to change)")).center();
		
		final TextButton nextButton = new TextButton("Next", textButtonStyle);
		nextButton.setVisible(true);
		
		nextButton.addListener(
				new ClickListener(){
					@Override
					public void clicked (InputEvent event, float x, float y) {
						game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
						game.getVibrateManager().vibrate();
						
						// Moves on to PlayGameScreen, passing only the game object.
						game.setScreen(new PlayGameScreen(game));
					}
				}
				);

		t.add(nextButton).expandX().right();
		
		return t;
	}
	
	/**
	 * Builds a plain button style from an up drawable and a pressed drawable; every other state
	 * keeps the ButtonStyle defaults.
	 */
	public ButtonStyle getButtonStyle(Drawable drawable,Drawable pressedDrawable){
		ButtonStyle style = new ButtonStyle();
		style.up = drawable;
		style.down = pressedDrawable;
		return style;
	}
	
	/**
	 * Lays out one row of three cells: the user column, a large VS label and the opponent column.
	 * Each column stacks a tappable picture above a caption built from the character model's name.
	 */
	private Table getCharacterTable(){
		Table t = new Table();
		
		Table userColumn = new Table();
		userCharacterImage = new Image();
		// Scaling.fit keeps the picture's aspect ratio while fitting it inside its cell.
		userCharacterImage.setScaling(Scaling.fit);
		// Runs only after the field is assigned, since updateUserCharacterImage shows its texture
		// on userCharacterImage.
		updateUserCharacterImage();
		userCharacterImage.addListener(
				new ClickListener(){
					@Override
					public void clicked (InputEvent event, float x, float y) {
						game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
						game.getVibrateManager().vibrate();

						// Each picture opens its own selection screen; this one is for the user's
						// character.
						game.setScreen(new SelectUserCharacter(game));
					}
				}
				);
		userColumn.add(userCharacterImage).center().expand();
		userColumn.row();
		userColumn.add(getLabel18("You: " + game.getUserCharacterModel().getName())).center().expand();
		
		t.add(userColumn).center().expand();
		
		t.add(getLabel32("VS"));
		
		Table opponentColumn = new Table();
		
		opponentCharacterImage = new Image();
		opponentCharacterImage.setScaling(Scaling.fit);
		// Like the user picture, this is filled only after opponentCharacterImage is assigned.
		updateOpponentCharacterImage();
		opponentCharacterImage.addListener(
				new ClickListener(){
					@Override
					public void clicked (InputEvent event, float x, float y) {
						game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
						game.getVibrateManager().vibrate();

						game.setScreen(new SelectOpponentCharacter(game));
					}
				}
				);
		opponentColumn.add(opponentCharacterImage).center().expand();
		opponentColumn.row();
		opponentColumn.add(getLabel18("Opponent: " + game.getOpponentCharacterModel().getName())).center().expand();
		t.add(opponentColumn).center().expand();
		
		return t;
	}

	/**
	 * Places the arena column and the scene column side by side. Each holds a nested table with a
	 * tappable picture above its caption, padded 15 units from the character row.
	 */
	private Table getCombatArenaSceneTable(){
		Table t = new Table();
		
		Table arenaColumn = new Table();
		
		combatArenaImage = new Image();
		combatArenaImage.setScaling(Scaling.fit);
		// Must follow the assignment above, because updateCombatArenaImage draws into
		// combatArenaImage.
		updateCombatArenaImage();
		combatArenaImage.addListener(
				new ClickListener(){
					@Override
					public void clicked (InputEvent event, float x, float y) {
						game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
						game.getVibrateManager().vibrate();

						game.setScreen(new SelectCombatArenaScreen(game));
					}
				}
				);
		
		Table tempTable1 = new Table();	
		tempTable1.add(combatArenaImage).center().expand();
		tempTable1.row();
		tempTable1.add(getLabel18("Combat Arena: " + game.getCombatArenaModel().getName())).center().expand();
		arenaColumn.add(tempTable1).center().expand().padTop(15);
		t.add(arenaColumn).center().expand();
		
		Table sceneColumn = new Table();
		
		combatSceneImage = new Image();
		combatSceneImage.setScaling(Scaling.fit);
		// Must follow the assignment above, because updateCombatSceneImage draws into
		// combatSceneImage.
		updateCombatSceneImage();
		combatSceneImage.addListener(
				new ClickListener(){
					@Override
					public void clicked (InputEvent event, float x, float y) {
						game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
						game.getVibrateManager().vibrate();

						game.setScreen(new SelectCombatSceneScreen(game));
					}
				}
				);
		
		Table tempTable2 = new Table();
		tempTable2.add(combatSceneImage).center().expand();
		tempTable2.row();
		tempTable2.add(getLabel18("Combat Scene: " + game.getCombatSceneModel().getName())).center().expand();
		sceneColumn.add(tempTable2).center().expand().padTop(15);
		
		t.add(sceneColumn).expand().center();
		
		return t;
	}
	
	/**
	 * Loads the user model's profile file with mipmaps and Linear filtering. If that creation
	 * throws GdxRuntimeException, the file is loaded again without mipmaps before being shown.
	 */
	private void updateUserCharacterImage(){
		Texture t;
		try{
			t = new Texture(Gdx.files.internal(game.getUserCharacterModel().getProfileFile()), true);
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}catch(GdxRuntimeException e){
			t = new Texture(Gdx.files.internal(game.getUserCharacterModel().getProfileFile()), false);
		}
		showTexture(userCharacterImage, t);
	}
	
	/**
	 * Uses the same two-step load as the user picture, reading the opponent model's profile file.
	 */
	private void updateOpponentCharacterImage(){
		Texture t;
		try{
			t = new Texture(Gdx.files.internal(game.getOpponentCharacterModel().getProfileFile()),true);
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}catch(GdxRuntimeException e){
			t = new Texture(Gdx.files.internal(game.getOpponentCharacterModel().getProfileFile()),false);
		}
		showTexture(opponentCharacterImage, t);
	}
	
	/**
	 * Uses the same two-step load, reading the combat arena model's profile file.
	 */
	private void updateCombatArenaImage(){
		Texture t;
		try{
			t = new Texture(Gdx.files.internal(game.getCombatArenaModel().getProfileFile()), true);
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}catch(GdxRuntimeException e){
			t = new Texture(Gdx.files.internal(game.getCombatArenaModel().getProfileFile()), false);
		}
		showTexture(combatArenaImage, t);
	}
	
	/**
	 * Uses the same two-step load, reading the combat scene model's profile file.
	 */
	private void updateCombatSceneImage(){
		Texture t;
		try{
			t = new Texture(Gdx.files.internal(game.getCombatSceneModel().getProfileFile()), true);
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}catch(GdxRuntimeException e){
			t = new Texture(Gdx.files.internal(game.getCombatSceneModel().getProfileFile()), false);
		}
		showTexture(combatSceneImage, t);
	}
	
}
