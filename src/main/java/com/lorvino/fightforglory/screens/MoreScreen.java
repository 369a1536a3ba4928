/*
 * Shows a screen listing other games. It has a title, two image buttons that each open a store
 * page in the browser, and a button back to a fresh main menu. show starts the menu music and
 * installs a full-screen background, falling back to a texture without mipmaps. Every button plays
 * the click sound and vibrates before it acts.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.services.MusicManager.FightForGloryMusic;
import com.lorvino.fightforglory.services.SoundManager.FightForGlorySound;

public class MoreScreen extends BaseScreen {
	
	private Image backgroundImage;
	
	public MoreScreen(final FightForGlory game) {
		super(game);
	}

	@Override
	public void show() {

		super.show();
		
		game.getMusicManager().play(FightForGloryMusic.MENU);

		Texture t;

		// fall back to a texture without mipmaps if they cannot be generated
		try {
			// The second argument true requests mipmaps; the mipmap filter is set only when that
			// load succeeds.
			t = new Texture(
					Gdx.files.internal("images/launchbackground.jpg"),
					true);
			t.setFilter(TextureFilter.MipMapLinearNearest,
					TextureFilter.Linear);
		} catch (GdxRuntimeException e) {
			t = new Texture(
					Gdx.files.internal("images/launchbackground.jpg"),
					false);
		}

		textures.add(t);
		backgroundImage = new Image(t);
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);
		
		Table table = super.getTable();
    	
		// The title takes its own row, and padBottom(15) separates it from the first launcher
		// button.
		table.add(getLabel22("More Games")).padBottom(15);
		table.row();
		
		AtlasRegion atlastRegion = getAtlas().findRegion("cih_cross_launcher");
		Drawable drawable = new TextureRegionDrawable(atlastRegion);

		atlastRegion = getAtlas().findRegion("cih_cross_launcher_pressed");
		Drawable drawablePressed = new TextureRegionDrawable(atlastRegion);

		Button cihButton = new Button(getButtonStyle(drawable, drawablePressed));
		cihButton.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, 
					float y) {

				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
				// The store page is opened through the IAP manager's browser helper, not by code
				// on this screen.
				game.getIAPManager().displayURLInBrowser(
						"market://details?id=com.example.coininhole2d.android");
			}
		});

		// Both launcher buttons are forced to 300 by 158 units whatever the atlas region size, so
		// the two images line up.
		table.add(cihButton).center().size(300, 158);
		table.row();
		
		atlastRegion = getAtlas().findRegion("bot_cross_launcher");
		Drawable botDrawable = new TextureRegionDrawable(atlastRegion);

		atlastRegion = getAtlas().findRegion("bot_cross_launcher_pressed");
		Drawable botDrawablePressed = new TextureRegionDrawable(atlastRegion);

		Button botButton = new Button(getButtonStyle(botDrawable, botDrawablePressed));
		botButton.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, 
					float y) {

				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
				game.getIAPManager().displayURLInBrowser(
						"market://details?id=com.example.battletank.android");
			}
		});

		table.add(botButton).center().size(300, 158);
		
		table.row();
		TextButton backButton = new TextButton("Back to Main Menu", getTextButtonStyle32());
		backButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x, float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
	            // A new main menu is built rather than an earlier instance reused, so its show
	            // lays out the whole menu again.
	            game.setScreen(new MainMenuScreen(game));
			}	
		});
		
		// padTop(20) sets the back button apart from the launchers above it.
		table.add(backButton).bottom().padBottom(8).padTop(20);
	}
	
	/**
	 * Same up/down style builder as on the main menu; each call creates a fresh ButtonStyle.
	 */
	public ButtonStyle getButtonStyle(Drawable drawable,
			Drawable pressedDrawable) {

		ButtonStyle style = new ButtonStyle();
		style.up = drawable;
		style.down = pressedDrawable;

		return style;
	}
	
}
