/*
 * Lets the player pick Single Round, Best of Three or Tournament, or go back to the main menu. A
 * choice is written into the shared game object as match type, characters, arena and scene. The
 * next screen depends on the quick-mode flag set from the main menu. In quick mode, picks are
 * drawn at random from entries flagged 1 in the player's profile and play starts at once. Custom
 * mode uses fixed defaults or, for a tournament, opens character selection. The profile is read
 * once in the constructor and used by every random picker.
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
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.entities.CombatSceneModel;
import com.lorvino.fightforglory.services.MusicManager.FightForGloryMusic;
import com.lorvino.fightforglory.services.Profile;
import com.lorvino.fightforglory.services.SoundManager.FightForGlorySound;
import com.lorvino.fightforglory.utils.Constants.MatchType;
import com.lorvino.fightforglory.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayOptionsScreen extends BaseScreen {

	private Image backgroundImage;
	
	/**
	 * Fetched once in the constructor and read by all four random pickers.
	 */
	private final Profile profile;
	
	public PlayOptionsScreen(FightForGlory game) {
		super(game);
		this.profile = game.getProfileManager().retrieveProfile();
	}

	@Override
	public void show() {

		super.show();
		
		game.getMusicManager().play(FightForGloryMusic.MENU);
		
		Texture t;
		// fall back to a texture without mipmaps if they cannot be generated
		try{
			t = new Texture(Gdx.files.internal("images/background.jpg"), true);
			t.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		}catch (GdxRuntimeException e){
			t = new Texture(Gdx.files.internal("images/background.jpg"), false);
		}
		
		textures.add(t);
		backgroundImage = new Image(t);
		backgroundImage.setFillParent(true);
		stage.addActor(backgroundImage);
		
		Table table = super.getTable();
		// Uniform cells with fill make all four buttons the same size, with the largest one
		// setting the size.
		table.defaults().uniform().fill().pad(8);
		
		TextButton singleRoundButton = new TextButton("Single Round", getTextButtonStyle32());
		singleRoundButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				// Both match buttons share startMatch; the Tournament button has its own path
				// because it sets no opponent, arena or scene here.
				startMatch(MatchType.SINGLE_ROUND);
			}	
		});
		
		table.add(singleRoundButton);
		table.row();
		
		TextButton bestOfThreeButton = new TextButton("Best of Three", getTextButtonStyle32());
		bestOfThreeButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				startMatch(MatchType.BEST_OF_THREE);
			}	
		});
		
		table.add(bestOfThreeButton);	
		table.row();
		
		TextButton tournamentButton = new TextButton("Tournament", getTextButtonStyle32());
		tournamentButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x,float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
				game.setMatchType(MatchType.TOURNAMENT);
				// A tournament chosen here starts anew: one that ended (lost, won or left with Back)
				// must not be shown again, let alone played on.
				game.setTournamentData(null);
				
				if(game.isQuickMode()){
					
					// In quick mode only the player's character is drawn at random here; the
					// tournament screen takes over from there.
					game.setUserCharacterModel(getRandomUserCharacter());
					
					game.setScreen(new TournamentScreen(game));
				}else{	
								
					game.setScreen(new SelectUserCharacter(game));
				}
			}	
		});
		
		table.add(tournamentButton);
		table.row();
		
		TextButton backButton = new TextButton("Back to Main Menu", getTextButtonStyle32());
		backButton.addListener(new ClickListener(){
			
			public void clicked(InputEvent event, float x, float y){
				
				game.getSoundManager().play(FightForGlorySound.CLICK);
				game.getVibrateManager().vibrate();
				
	            game.setScreen(new MainMenuScreen(game));
			}	
		});
		
		table.add(backButton);
	}
	
	/**
	 * Sets up a one-off match and opens the next screen. Best of Three also calls
	 * setupThreeRoundMatch after the type is set, while Single Round skips it.
	 */
	private void startMatch(MatchType matchType){
		
		game.getSoundManager().play(FightForGlorySound.CLICK);
		game.getVibrateManager().vibrate();
		
		game.setMatchType(matchType);
		if(matchType == MatchType.BEST_OF_THREE){
			game.setupThreeRoundMatch();
		}
		
		// As on the Tournament path, any stored tournament data is dropped before a new match
		// begins.
		game.setTournamentData(null);
		
		if(game.isQuickMode()){
			
			// The player's character must be set first, because the opponent pick on the next line
			// reads its name back from the game to exclude it.
			game.setUserCharacterModel(getRandomUserCharacter());
			game.setOpponentCharacterModel(getRandomOpponentCharacter(game.getUserCharacterModel().name()));
			game.setCombatArenaModel(getRandomCombatArenaModel());
			game.setCombatSceneModel(getRandomCombatSceneModel());
			
			game.setScreen(new PlayGameScreen(game));
		}else{		
			// Custom mode ignores the profile and fills every slot with a fixed default before
			// LaunchRoundFightScreen.
			game.setUserCharacterModel(CharacterModel.HUNTER);
			game.setOpponentCharacterModel(CharacterModel.PRINCE);
			game.setCombatArenaModel(CombatArenaModel.COMBAT_ZONE);
			game.setCombatSceneModel(CombatSceneModel.MORNING_GLORY);
			game.setScreen(new LaunchRoundFightScreen(game));
		}
	}
	
	/**
	 * Collects, in enum order, each CharacterModel whose name maps to 1 in the profile's character
	 * map, then returns one of them. With one candidate it is returned directly; otherwise
	 * Utils.randInt draws an index between 0 and size - 1. For example, three candidates give an
	 * index from 0 to 2.
	 */
	private CharacterModel getRandomUserCharacter() {

		Map<String, Integer> characters = profile.getCharacters();
		
		List<CharacterModel> availableCharacterModels = new ArrayList<CharacterModel>();
		for(CharacterModel c : CharacterModel.values()){
			// A flag of 1 counts as available; any other value leaves the character out.
			if(characters.get(c.name()) == 1){
				availableCharacterModels.add(c);
			}
		}
		
		CharacterModel model = null;
		int size = availableCharacterModels.size();
		
		if(size == 1){
			model = availableCharacterModels.get(0);
		}else{
			int random = Utils.randInt(0, size - 1);
			model = availableCharacterModels.get(random);
		}
		
		return model;
	}
	
	/**
	 * Same filter as getRandomUserCharacter, but it also drops the character whose name matches
	 * selectedUserCharacter, ignoring case. Example: if only HUNTER and PRINCE are flagged 1 and
	 * the player is HUNTER, the list holds just PRINCE, which is returned without a random draw.
	 */
	private CharacterModel getRandomOpponentCharacter(String selectedUserCharacter) {

		Map<String, Integer> characters = profile.getCharacters();

		List<CharacterModel> availableCharacterModels = new ArrayList<CharacterModel>();
		for (CharacterModel c : CharacterModel.values()) {
			
			if (characters.get(c.name()) == 1 && 
				 !c.name().equalsIgnoreCase(selectedUserCharacter)) {
			
				availableCharacterModels.add(c);
			}
		}

		CharacterModel model = null;
		int size = availableCharacterModels.size();

		if (size == 1) {
			model = availableCharacterModels.get(0);
		} else {
			int random = Utils.randInt(0, size - 1);
			model = availableCharacterModels.get(random);
		}

		return model;
	}
	
	/**
	 * Picks an arena by the same rule, from names flagged 1 in the profile's arena map.
	 */
	private CombatArenaModel getRandomCombatArenaModel() {

		Map<String, Integer> combatArenas = profile.getCombatArenas();
		
		List<CombatArenaModel> availableCombatArenaModels = new ArrayList<CombatArenaModel>();
		for(CombatArenaModel c : CombatArenaModel.values()){
			if(combatArenas.get(c.name()) == 1){
				availableCombatArenaModels.add(c);
			}
		}
		
		CombatArenaModel model = null;
		int size = availableCombatArenaModels.size();
		
		if(size == 1){
			model = availableCombatArenaModels.get(0);
		}else{
			int random = Utils.randInt(0, size - 1);
			model = availableCombatArenaModels.get(random);
		}
		
		return model;
	}
	
	/**
	 * Picks a scene by the same rule, from names flagged 1 in the profile's scene map.
	 */
	private CombatSceneModel getRandomCombatSceneModel() {

		Map<String, Integer> combatScenes = profile.getCombatScenes();
		
		List<CombatSceneModel> availableCombatSceneModels = new ArrayList<CombatSceneModel>();
		for(CombatSceneModel c : CombatSceneModel.values()){
			if(combatScenes.get(c.name()) == 1){
				availableCombatSceneModels.add(c);
			}
		}
		
		CombatSceneModel model = null;
		int size = availableCombatSceneModels.size();
		
		if(size == 1){
			model = availableCombatSceneModels.get(0);
		}else{
			int random = Utils.randInt(0, size - 1);
			model = availableCombatSceneModels.get(random);
		}
		
		return model;
	}
}
