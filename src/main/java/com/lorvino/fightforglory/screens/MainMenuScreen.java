/*
 * Builds the main menu. On show it starts the menu music and lays a full-screen background behind
 * a three-by-three table: help and settings icons at the top, a column of menu buttons in the
 * middle, and two social share buttons at the bottom. Most buttons play the click sound and
 * vibrate, then switch screens or forward the action to one of the game's managers. Quick Play and
 * Custom Play instead go to the help screen on a profile's first use, or through
 * launchPlayOptionsScreen otherwise. The plus-one button shown at the end of show is hidden again
 * in dispose.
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

public class MainMenuScreen extends BaseScreen {
	
	private Image backgroundImage;
	
	public MainMenuScreen(final FightForGlory game){
		
		super(game);
	}
	
	@Override
	public void show() {

		super.show();
		
		game.getMusicManager().play(FightForGloryMusic.MENU);
		
		Texture t;

		// fall back to a texture without mipmaps if they cannot be generated
		try{
			// Passing true asks libGDX to build mipmaps, so the mipmap minification filter is set
			// only on this path; the fallback texture below has no mipmap levels and keeps its
			// default filters.
			t = new Texture(Gdx.files.internal("images/background.jpg"), true);
			t.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		}catch (GdxRuntimeException e){
			t = new Texture(Gdx.files.internal("images/background.jpg"), false);
		}
		
		// Added to the texture list held by BaseScreen; the Image created next only draws it.
		textures.add(t);
		backgroundImage = new Image(t);
		// setFillParent stretches the background over the whole stage whatever the texture's own
		// size.
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);
		
		// The base screen's table is made to fill the stage, so the expand and fill settings below
		// share out the whole screen.
		Table table = super.getTable();
		table.setFillParent(true);
		
		AtlasRegion atlastRegion = getAtlas().findRegion("help");
		Drawable helpDrawable = new TextureRegionDrawable(atlastRegion);
		
		atlastRegion = getAtlas().findRegion("helppressed");
		Drawable helpDrawablePressed = new TextureRegionDrawable(atlastRegion);
		
		Button helpButton = new Button(getButtonStyle(helpDrawable, helpDrawablePressed));
		helpButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
	            // Both flags are false here, unlike the first-use paths in getMenuTable, which
	            // pass true as the second argument.
	            game.setScreen(new HelpScreen(game,false,false));
			}	
		});
		
		// Row one: help at top-left, an empty label whose expandX takes all spare width, and
		// settings at top-right, which pushes the two icons into the corners.
		table.add(helpButton).left().top().padLeft(10).padTop(10);
		
		table.add(getLabel18("")).expandX().fillX();
		
		atlastRegion = getAtlas().findRegion("settings");
		Drawable settingsDrawable = new TextureRegionDrawable(atlastRegion);
		
		atlastRegion = getAtlas().findRegion("settingspressed");
		Drawable settingsDrawablePressed = new TextureRegionDrawable(atlastRegion);
				
		Button settingsButton = new Button(getButtonStyle(settingsDrawable, settingsDrawablePressed));
		settingsButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x, float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();

				game.setScreen(new SettingsScreen(game));
			}
		});
		
		table.add(settingsButton).right().top().padRight(10).padTop(10);
		table.row();
		
		// Row two keeps the three-column grid: empty labels hold the outer columns so the menu
		// table lands in the middle column, and expand().fill() hands it the leftover width and
		// height.
		table.add(getLabel18(""));
		table.add(getMenuTable()).expand().fill().center();
		table.add(getLabel18(""));
		table.row();
		
		atlastRegion = getAtlas().findRegion("facebook_share");
		Drawable facebookDrawable = new TextureRegionDrawable(atlastRegion);
		
		atlastRegion = getAtlas().findRegion("facebook_share_pressed");
		Drawable facebookPressedDrawable = new TextureRegionDrawable(atlastRegion);
		
		Button fbButton = new Button(getButtonStyle(facebookDrawable, facebookPressedDrawable));
		fbButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
				// This screen only gives the click feedback and forwards the tap; the share itself
				// is up to the social share manager.
				game.getSocialShareManager().onFBShareButtonClicked();
			}	
		});
		// Row three: the share buttons sit in the outer columns, aligned to the bottom corners,
		// with an empty label holding the middle cell.
		table.add(fbButton).left().bottom();
		
		table.add(getLabel18(""));
		
		atlastRegion = getAtlas().findRegion("google_share");
		Drawable googleDrawable = new TextureRegionDrawable(atlastRegion);
		
		atlastRegion = getAtlas().findRegion("google_share_pressed");
		Drawable googlePressedDrawable = new TextureRegionDrawable(atlastRegion);
		
		Button googleButton = new Button(getButtonStyle(googleDrawable, googlePressedDrawable));
		googleButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
				game.getSocialShareManager().onGoogleShareButtonClicked();
			}	
		});
		
		table.add(googleButton).right().bottom();
		
		// Called last, once the table is built; dispose hides the button again.
		game.getSocialShareManager().showGooglePlusOneButton();
	}

	/**
	 * Builds a ButtonStyle from two atlas drawables, up when idle and down while pressed. Each
	 * call makes a new style, so no two buttons share one instance.
	 */
	public ButtonStyle getButtonStyle(Drawable drawable,
			Drawable pressedDrawable) {

		ButtonStyle style = new ButtonStyle();
		style.up = drawable;
		style.down = pressedDrawable;

		return style;
	}

    private Table getMenuTable(){
    	
    	Table table = new Table ();
    	// Every cell gets 8 units of padding, which spaces the five stacked buttons apart.
    	table.defaults().pad(8);
    	
    	TextButton playButton = new TextButton("Quick Play", getTextButtonStyle32());
		playButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				// On a profile's first use the player is sent to the help screen instead; the
				// third argument is true for Quick Play and false for Custom Play.
				if(game.getProfileManager().retrieveProfile().isFirstTimeUse()){
					game.setScreen(new HelpScreen(game,true,true));
				}else{
					// Later uses go through launchPlayOptionsScreen, which plays the click
					// feedback and sets the quick-mode flag.
					launchPlayOptionsScreen(true);
				}
			}	
		});
		
		table.add(playButton);
		table.row();
		
		TextButton customPlayButton = new TextButton("Custom Play", getTextButtonStyle32());
		customPlayButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
						
				if(game.getProfileManager().retrieveProfile().isFirstTimeUse()){
					game.setScreen(new HelpScreen(game,true,false));
				}else{
					launchPlayOptionsScreen(false);
				}
			}	
		});
		
		table.add(customPlayButton);
		table.row();
		
		TextButton unlockButton = new TextButton("Unlock", getTextButtonStyle32());
		unlockButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
				// Starts the purchase of the named SKU; this screen does nothing further once the
				// call returns.
				game.getIAPManager().purchaseSKU("unlock_premium");
			}	
		});
		
		table.add(unlockButton);
		table.row();
		
		TextButton scoresButton = new TextButton("Online Scores", getTextButtonStyle32());
		scoresButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
				game.setScreen(new ScoresScreen(game));
			}	
		});
		
		table.add(scoresButton);
		table.row();
				
		TextButton moreButton = new TextButton("More", getTextButtonStyle32());
		moreButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
				game.setScreen(new MoreScreen(game));
			}	
		});
		
		table.add(moreButton);
    	
    	return table;
    }
    
    /**
     * Shared by Quick Play and Custom Play. It stores the quick-mode flag that PlayOptionsScreen
     * later reads through game.isQuickMode(), then switches to that screen. Example: Custom Play
     * passes false, so a Single Round started next uses the fixed default characters, arena and
     * scene.
     */
    private void launchPlayOptionsScreen(boolean quickMode){
    	
    	game.getSoundManager().play(FightForGlorySound.CLICK);
		game.getVibrateManager().vibrate();
		
		game.setQuickMode(quickMode);

		game.setScreen(new PlayOptionsScreen(game));
    }
    
	/**
	 * Runs the base dispose first, then hides the plus-one button that show displayed.
	 */
	@Override
	public void dispose() {

		super.dispose();
		
		game.getSocialShareManager().hideGooglePlusOneButton();
	}
}
