/*
 * Builds the end-of-match screen. show() starts the menu music, draws a stretched background, then
 * lays out one centered column: a win or lose heading, the score, the kill time on a win, and an
 * optional achievement and high-score block, ending with a Continue button. The constructor only
 * stores its arguments in fields, and show() reads them. Clicking Continue plays a click sound,
 * vibrates and switches the game to a new MainMenuScreen.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.SoundManager;

public class GameOverScreen extends BaseScreen {

	private Image backgroundImage;
	
	private boolean win;
	private long score;
	private String killTime, achievementsMsg, scoresMsg;
	
	public GameOverScreen(FightForGlory game, boolean win, long score, String killTime, String achievementsMsg, String scoresMsg){
		super(game);
		this.win = win;
		this.score = score;
		this.killTime = killTime;
		this.achievementsMsg = achievementsMsg;
		this.scoresMsg = scoresMsg;
	}
	
	@Override
	public void show() {
		super.show();

		game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);

		// Note: use custom background image instead of color.
		Texture backgroundTexture;
		try {
			// Tries a mipmapped texture first; if that throws GdxRuntimeException, the image is
			// loaded again without mipmaps and keeps its default filtering.
			backgroundTexture = new Texture(Gdx.files.internal("images/background2.jpg"), true);
			backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearNearest,
					Texture.TextureFilter.Linear);
		} catch (GdxRuntimeException e) {
			backgroundTexture = new Texture(Gdx.files.internal("images/background2.jpg"),
					false);
		}
		// Kept in the inherited textures list together with the screen's other textures.
		textures.add(backgroundTexture);
		backgroundImage = new Image(backgroundTexture);
		backgroundImage.setScaling(Scaling.stretch);
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);

		Table table = super.getTable();
		table.setFillParent(true);
		// Removes any cells already on the inherited table, so the rows below are the only content
		// it holds.
		table.clear();

		if(win){
			// row 1
			table.add(getLabel32("Congratulations!")).padTop(90).expandX().center();
			// row 2
			table.row();
			table.add(getLabel32("You Win!")).expandX().center();
		}else{
			// row 1
			table.add(getLabel32("Game Over!")).padTop(90).expandX().center();
			// row 2
			table.row();
			table.add(getLabel32("You Lose!")).expandX().center();
		}
		// row 3
		table.row();
		Table scoreTable = new Table();
		scoreTable.add(getLabel22("Score: "));
		scoreTable.add(getLabel22(String.valueOf(score)));
		table.add(scoreTable).expandX().center();
		// row 4
		table.row();
		if(win){
			Table killTimeTable = new Table();
			killTimeTable.add(getLabel22("Kill Time: "));
			killTimeTable.add(getLabel22(killTime));
			table.add(killTimeTable).center();
			table.row();
		}else{
			// On a loss an empty label fills row 4, so the rows after it follow the same row
			// structure as on a win.
			table.add(getLabel22(""));
			table.row();
		}
		// A null, empty or whitespace-only message counts as absent; for example "  " gives false.
		boolean achievementPresent = achievementsMsg != null && achievementsMsg.trim().length() != 0;
		boolean highestScorePresent = scoresMsg != null && scoresMsg.trim().length() != 0;

		String headline = null;
		String hint = "Choose \"Online Scores\" option to know more.";

		// Both flags give the combined headline and either flag alone gives its own. With neither,
		// headline stays null and the whole hint and message block is skipped.
		if (achievementPresent && highestScorePresent) {
			headline = "New Achievement & Highest Score!";
		} else if (achievementPresent && !highestScorePresent) {
			headline = "New Achievement!";
		} else if (!achievementPresent && highestScorePresent) {
			headline = "New Highest Score!";
		}
		
		if (headline != null) {
			// row 5
			table.add(getLabel22(headline)).padTop(40).center();
			// row 6
			table.row();
			table.add(getLabel18(hint)).center();
			// row 7
			table.row();
			if(achievementPresent){
				table.add(getLabel18(achievementsMsg)).center();
				//row 8
				table.row();
			}
			if (highestScorePresent) {
				table.add(getLabel18(scoresMsg)).center();
				table.row();
			}
		}
		// row 9
		TextButton continueButton = new TextButton("Continue",
				getTextButtonStyle32());
		continueButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(
						SoundManager.FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				game.setScreen(new MainMenuScreen(game));
			}
		});
		// expand() lets this last cell take the leftover space, and bottom() places the button at
		// the screen's lower edge, 20 units above it.
		table.add(continueButton).expand().center().bottom().padBottom(20);
	}

}
