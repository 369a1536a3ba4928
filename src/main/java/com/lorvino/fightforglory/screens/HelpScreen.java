/*
 * Shows the help menu over a full-screen background. Three buttons open a two-page image overlay
 * for controls, game modes or FAQs. Two buttons open web pages through the IAP manager's browser
 * call, and one returns to the main menu. The overlay is a single hidden Image whose state is held
 * in currentSection and currentPage: updateHelpImage resets it to page one and shows it, and a tap
 * on it either moves to page two or leaves it. When the screen is opened for first-time use, the
 * controls overlay opens at once, and leaving page two goes on to the play options screen instead
 * of closing the overlay.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.SoundManager;

public class HelpScreen extends BaseScreen{
	/**
	 * Selects which pair of help images the overlay uses: updateHelpImage loads the page-one file,
	 * and the overlay's tap handler loads the page-two file.
	 */
	private enum HELP_SECTION {CONTROLS, GAME_MODES, FAQS};
	/**
	 * Null until updateHelpImage first runs. The tap handler reads it to pick the page-two image,
	 * which works because the overlay stays hidden, and so cannot be tapped, until updateHelpImage
	 * has set this field.
	 */
	private HELP_SECTION currentSection;
	private Image helpImage;

	/**
	 * Page numbers for the overlay: PAGE_1 is the first image of a section, PAGE_2 the second.
	 */
	private final int PAGE_1 = 1, PAGE_2 = 2;
	/**
	 * Reset to PAGE_1 on every updateHelpImage call, so reopening a section always starts from its
	 * first image.
	 */
	private int currentPage = PAGE_1;

	/**
	 * When true, the controls overlay opens as soon as the screen is shown. Finishing page two
	 * then leads to play options instead of hiding the overlay.
	 */
	private boolean firstTimeUseDisplay = false;
	/**
	 * Read only on the first-time path, where it is passed to launchPlayOptionsScreen as the quick
	 * mode flag.
	 */
	private boolean quickPlay = false;

	public HelpScreen(FightForGlory game, boolean firstTimeUseDisplay, boolean quickPlay) {
		super(game);

		this.firstTimeUseDisplay = firstTimeUseDisplay;
		this.quickPlay = quickPlay;
	}

	@Override
	public void show() {
		super.show();

		game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);

		Texture t;
		// First tries a mipmapped texture with a mipmap minification filter. If creating it throws
		// GdxRuntimeException, the same file is loaded again without mipmaps and keeps the default
		// filters.
		try{
			t = new Texture(Gdx.files.internal("images/background.jpg"), true);
			t.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		}catch(GdxRuntimeException e){
			t = new Texture(Gdx.files.internal("images/background.jpg"), false);
		}
		textures.add(t);
		Image backgroundImage = new Image(t);
		backgroundImage.setFillParent(true);

		stage.addActor(backgroundImage);

		Table table = super.getTable();
		// Every cell gets the same size, fills that size and has 8 units of padding, so the six
		// buttons form one even column.
		table.defaults().uniform().fill().pad(8);

		TextButton controlsButton = new TextButton("Controls", getTextButtonStyle32());
		controlsButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Every button plays the click sound and vibrates before doing its own action.
				game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();

				// Opens the overlay on page one of the controls section.
				updateHelpImage(HELP_SECTION.CONTROLS);
			}
		});	
		table.add(controlsButton);
		table.row();

		TextButton gameModesButton = new TextButton("Game Modes", getTextButtonStyle32());
		gameModesButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();

				updateHelpImage(HELP_SECTION.GAME_MODES);
			}
		});	
		table.add(gameModesButton);
		table.row();

		TextButton faqButton = new TextButton("FAQs", getTextButtonStyle32());
		faqButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();

				updateHelpImage(HELP_SECTION.FAQS);
			}
		});	
		table.add(faqButton);
		table.row();

		TextButton eulaButton = new TextButton("EULA", getTextButtonStyle32());
		eulaButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();

				// Opens an external page in the browser instead of showing an overlay; the Credits
				// button below works the same way.
				game.getIAPManager().displayURLInBrowser("http://www.gamestudio.example/fight-for-glory-eula/");
			}
		});	
		table.add(eulaButton);
		table.row();

		TextButton creditsButton = new TextButton("Credits", getTextButtonStyle32());
		creditsButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();

				game.getIAPManager().displayURLInBrowser("http://www.gamestudio.example/fight-for-glory/");
			}
		});	
		table.add(creditsButton);
		table.row();

		TextButton backButton = new TextButton("Back to Main Menu", getTextButtonStyle32());
		backButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();

				// Replaces this screen with a new main menu screen.
				game.setScreen(new MainMenuScreen(game));
			}
		});	
		table.add(backButton);

		// One Image serves as the overlay for all sections. It fills the stage and stays hidden
		// until updateHelpImage gives it a texture and shows it.
		helpImage = new Image();
		helpImage.setFillParent(true);
		helpImage.setVisible(false);
		helpImage.setZIndex(99);
		helpImage.addListener(
				new ClickListener(){
					@Override
					public void clicked (InputEvent event, float x, float y) {
						game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
						game.getVibrateManager().vibrate();
						
						// Page two of the current section is loaded on every tap, with the same
						// mipmap-then-plain fallback, before the current page decides whether it
						// is shown.
						Texture t = null;
						try{
							if(currentSection == HELP_SECTION.CONTROLS)
								t = new Texture(Gdx.files.internal("images/controls2.jpg"), true);
							else if(currentSection == HELP_SECTION.GAME_MODES)
								t = new Texture(Gdx.files.internal("images/gamemodes2.jpg"), true);
							else if(currentSection == HELP_SECTION.FAQS)
								t = new Texture(Gdx.files.internal("images/faqs2.jpg"), true);
							t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
						}catch(GdxRuntimeException e){
							if(currentSection == HELP_SECTION.CONTROLS)
								t = new Texture(Gdx.files.internal("images/controls2.jpg"), false);
							else if(currentSection == HELP_SECTION.GAME_MODES)
								t = new Texture(Gdx.files.internal("images/gamemodes2.jpg"), false);
							else if(currentSection == HELP_SECTION.FAQS)
								t = new Texture(Gdx.files.internal("images/faqs2.jpg"), false);
						}
						// A tap on page one loads and shows page two. A tap on page two frees the
						// page just loaded and closes the overlay, or during first-time use goes on
						// to play options. Banner ads come back whenever page two is left.
						if(currentPage == PAGE_1){
							// Switching to PAGE_2 before showing the image makes the next tap take
							// the else branch.
							currentPage = PAGE_2;
							showTexture(helpImage, t);
						}else{
							t.dispose();
							// Brings back the banner ads that updateHelpImage hid when the overlay
							// opened.
							game.getAchievementsManager().showBannerAds();
							
							if(firstTimeUseDisplay)
								launchPlayOptionsScreen(quickPlay);
							else
								helpImage.setVisible(false);
						}
					}
				}
				);
		// Added after the background and the button table, so when visible it draws over them and
		// receives taps anywhere on the screen before they do.
		stage.addActor(helpImage);

		// On first-time use, the help opens without any button press.
		if(firstTimeUseDisplay)
			updateHelpImage(HELP_SECTION.CONTROLS);
	}

	/**
	 * Marks the stored profile as no longer first-time use and persists that before the screen
	 * changes. It then sets the game's quick mode from the flag and opens the play options screen.
	 */
	private void launchPlayOptionsScreen(boolean quickMode) {
		game.getProfileManager().retrieveProfile().setFirstTimeUse(false);
		game.getProfileManager().persist();

		game.setQuickMode(quickMode);
		game.setScreen(new PlayOptionsScreen(game));
	}

	/**
	 * Hides banner ads, records the section and resets to page one. It then loads that section's
	 * first image with the mipmap-then-plain fallback, puts it on the overlay and makes the
	 * overlay visible.
	 */
	private void updateHelpImage(HELP_SECTION helpSection){
		game.getAchievementsManager().hideBannerAds();
		
		currentSection = helpSection;
		currentPage = PAGE_1;

		Texture t = null;
		try{
			if(helpSection == HELP_SECTION.CONTROLS)
				t = new Texture(Gdx.files.internal("images/controls1.jpg"), true);
			else if(helpSection == HELP_SECTION.GAME_MODES)
				t = new Texture(Gdx.files.internal("images/gamemodes1.jpg"), true);
			else if(helpSection == HELP_SECTION.FAQS)
				t = new Texture(Gdx.files.internal("images/faqs1.jpg"), true);
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}catch(GdxRuntimeException e){
			if(helpSection == HELP_SECTION.CONTROLS)
				t = new Texture(Gdx.files.internal("images/controls1.jpg"), false);
			else if(helpSection == HELP_SECTION.GAME_MODES)
				t = new Texture(Gdx.files.internal("images/gamemodes1.jpg"), false);
			else if(helpSection == HELP_SECTION.FAQS)
				t = new Texture(Gdx.files.internal("images/faqs1.jpg"), false);
		}
		showTexture(helpImage, t);
		helpImage.setVisible(true);
	}
}
