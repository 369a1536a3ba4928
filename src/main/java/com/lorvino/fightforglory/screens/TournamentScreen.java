/*
 * Shows the tournament bracket and lets the player start the next match, or offers a premium
 * unlock when tournaments are not allowed. show decides whether tournaments are allowed: either
 * the profile has premium unlocked or tournament data already exists on the game object. If
 * allowed and no data exists, it creates the data. getTournamentTable then renders that data as
 * three stacked rounds, showing each match's opponent thumbnail and result. The Next button copies
 * the current opponent, arena and scene from the tournament data onto the game before opening the
 * play screen. The Back button asks for confirmation whenever a tournament is in progress.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.entities.TournamentData;
import com.lorvino.fightforglory.iap.IAPManager;
import com.lorvino.fightforglory.services.MusicManager;
import com.lorvino.fightforglory.services.SoundManager;

import java.util.List;

public class TournamentScreen extends BaseScreen {

    private Image backgroundImage;

    public TournamentScreen(final FightForGlory game) {
        super(game);
    }

    public void show() {
        super.show();

        game.getMusicManager().play(MusicManager.FightForGloryMusic.MENU);
        Texture texture;

        try {
            texture = new Texture(Gdx.files.internal("images/launchbackground.jpg"), true);
            texture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        } catch (GdxRuntimeException e) {
            texture = new Texture(Gdx.files.internal("images/launchbackground.jpg"), false);
        }

        textures.add(texture);
        backgroundImage = new Image(texture);
        backgroundImage.setFillParent(true);
        stage.addActor(backgroundImage);

        Table table = super.getTable();
        // Anything already in the inherited table is removed, so this screen's layout starts
        // empty.
        table.clear();
        table.setFillParent(true);
        table.defaults().expandX();

        // Existing tournament data overrides the premium check, so a tournament already underway
        // stays playable.
        boolean isTournamentAllowed = game.getProfileManager().retrieveProfile().isPremiumVersionUnlocked();
        if (game.getTournamentData() != null) {
            isTournamentAllowed = true;
        }

        if (game.getTournamentData() == null) {
            if (isTournamentAllowed) {
                Label label = getLabel32("Tournament Matches");
                table.add(label).colspan(2);

                table.row();

                // New tournament data is created only on this path, seeded with the name of the
                // user's chosen character. It is stored on the game so it outlives this screen.
                game.setTournamentData(new TournamentData(game.getUserCharacterModel().name()));

                table.add(getTournamentTable()).fill().colspan(2).pad(15.0f).expandY();
            } else {
                Label label = getLabel22("Unlock to play Tournament mode");
                table.add(label).expand().center();
                table.row();

                TextButton storeButton = new TextButton("Unlock", getTextButtonStyle32());
                storeButton.addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                        game.getVibrateManager().vibrate();
                        // The purchase is requested by SKU through the IAP manager; this screen
                        // does not rebuild itself here when the purchase completes.
                        game.getIAPManager().purchaseSKU("unlock_premium");
                    }
                });

                table.add(storeButton).expand().center();

            }
        } else {
            Label label = getLabel32("Tournament Matches");
            table.add(label).colspan(2);

            table.row();

            table.add(getTournamentTable()).fill().colspan(2).pad(15.0f).expandY();
        }
        table.row();

        TextButton.TextButtonStyle textButtonStyle = getTextButtonStyle32();

        TextButton startButton = new TextButton("Back", textButtonStyle);

        // A final copy is needed because isTournamentAllowed is reassigned above, and the
        // anonymous listener can only capture an effectively final local.
        final boolean tournamentAllowed = isTournamentAllowed;
        startButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                if (tournamentAllowed) {
                    showConfirmDialog();
                } else {
                    game.setScreen(new PlayOptionsScreen(game));
                }
            }
        });
        // Back occupies the left cell of the bottom row; Next is added to its right only when
        // tournaments are allowed.
        table.add(startButton).left().bottom().padLeft(15.0f).padBottom(15.0f);

        // On this path tournament data is guaranteed to be non-null, because it either already
        // existed or was just created, so the Next listener can dereference it.
        if (isTournamentAllowed) {
            startButton = new TextButton("Next", textButtonStyle);
            startButton.setVisible(true);
            startButton.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                    game.getVibrateManager().vibrate();
                    // Opponent, arena and scene must all be set on the game before the play screen
                    // is created.
                    game.setOpponentCharacterModel(game.getTournamentData().getCurrentOpponent());
                    game.setCombatArenaModel(game.getTournamentData().getCurrentCombatArena());
                    game.setCombatSceneModel(game.getTournamentData().getCurrentCombatScene());
                    game.setScreen(new PlayGameScreen(game));
                }
            });

            table.add(startButton).right().expandX().padRight(15.0f).padBottom(15.0f);
        }
    }

    /**
     * Shows a yes/no notice through the IAP manager. Yes leaves for the play options screen, while
     * No only gives click and vibration feedback and stays on this screen.
     */
    private void showConfirmDialog() {
        game.getIAPManager().showNoticeDialogWithYesNoButtons("Tournament Progress will be lost\nContinue?", new IAPManager.DialogResponseListener() {
            @Override
            public void onYesButtonClicked() {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
                game.setScreen(new PlayOptionsScreen(game));

            }

            @Override
            public void onNoButtonClicked() {
                game.getSoundManager().play(SoundManager.FightForGlorySound.CLICK);
                game.getVibrateManager().vibrate();
            }

        });
    }

    /**
     * Looks up a named region in the inherited atlas and wraps it in an Image through a drawable.
     */
    private Image getThumbnailImage(String thumbnailFile) {
        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion(thumbnailFile);
        Drawable thumbnailDrawable = new TextureRegionDrawable(atlastRegion);
        return new Image(thumbnailDrawable);
    }

    /**
     * Builds one table per round, each starting with its "Round" caption. Every match the code can
     * resolve adds a cell holding the opponent thumbnail above a status line, and the three round
     * tables are stacked vertically.
     */
    private Table getTournamentTable() {
        Table tournamentTable = new Table();
        Table round1Table = new Table();
        Table round2Table = new Table();
        Table round3Table = new Table();

        List<TournamentData.TournamentLevel.TournamentLevelMatch> level1Matches = game.getTournamentData().getLevel1().getMatches();
        List<TournamentData.TournamentLevel.TournamentLevelMatch> level2Matches = game.getTournamentData().getLevel2().getMatches();
        List<TournamentData.TournamentLevel.TournamentLevelMatch> level3Matches = game.getTournamentData().getLevel3().getMatches();

        round1Table.add(getLabel22("Round 1: "));
        round2Table.add(getLabel22("Round 2: "));
        round3Table.add(getLabel22("Round 3: "));

        Image image;
        Label label;

        // Numbers the matches in round 1. It only advances when a match is actually drawn, so
        // skipped matches leave no gaps in the numbering.
        int i = 1;

        for (TournamentData.TournamentLevel.TournamentLevelMatch m : level1Matches) {
            for (CharacterModel c : CharacterModel.values()) {
                // The opponent is matched to a CharacterModel by case-insensitive name comparison
                // to find its thumbnail. A match whose opponent name matches no enum constant
                // produces no cell.
                if (c.name().equalsIgnoreCase(m.getOpponentCharacter().name())) {
                    Table tempTable = new Table();
                    image = getThumbnailImage(c.getThumbnailFile());
                    tempTable.add(image).expandX().center();
                    tempTable.row();
                    String labelString = "Match " + i + ": ";
                    i++;
                    // The result is a three-state Boolean: null means not yet played and shows
                    // "Pending", true shows "Won", and false shows "Lost". For example, a played
                    // and lost first match shows "Match 1: Lost".
                    if (m.isHasUserWon() != null) {
                        if (m.isHasUserWon()) {
                            labelString += "Won";
                        } else {
                            labelString += "Lost";
                        }
                    } else {
                        labelString += "Pending";
                    }
                    label = getLabel18(labelString);
                    tempTable.add(label).colspan(2).expandX().center();
                    // Each match cell is appended to the same row, so matches appear side by side
                    // after the round caption.
                    round1Table.add(tempTable).expandX();
                }
            }
        }

        // Numbering restarts for round 2, so its first match is labelled "Match 1" again.
        i = 1;
        for (TournamentData.TournamentLevel.TournamentLevelMatch m : level2Matches) {
            for (CharacterModel c : CharacterModel.values()) {
                if (c.name().equalsIgnoreCase(m.getOpponentCharacter().name())) {
                    Table tempTable = new Table();
                    image = getThumbnailImage(c.getThumbnailFile());
                    tempTable.add(image).expandX().center();
                    tempTable.row();
                    String labelString = "Match " + i + ": ";
                    i++;
                    if (m.isHasUserWon() != null) {
                        if (m.isHasUserWon()) {
                            labelString += "Won";
                        } else {
                            labelString += "Lost";
                        }
                    } else {
                        labelString += "Pending";
                    }
                    label = getLabel18(labelString);
                    tempTable.add(label).expandX().center();
                    round2Table.add(tempTable).expandX();
                }
            }
        }

        for (TournamentData.TournamentLevel.TournamentLevelMatch m : level3Matches) {
            for (CharacterModel c : CharacterModel.values()) {
                if (c.name().equalsIgnoreCase(m.getOpponentCharacter().name())) {
                    Table tempTable = new Table();
                    image = getThumbnailImage(c.getThumbnailFile());
                    tempTable.add(image).expandX().center();
                    tempTable.row();
                    // Round 3 uses the fixed caption "Final Match" with no counter, regardless of
                    // how many matches the level holds.
                    String labelString = "Final Match: ";
                    if (m.isHasUserWon() != null) {
                        if (m.isHasUserWon()) {
                            labelString += "Won";
                        } else {
                            labelString += "Lost";
                        }
                    } else {
                        labelString += "Pending";
                    }
                    label = getLabel18(labelString);
                    tempTable.add(label).expandX().center();
                    round3Table.add(tempTable).expandX();
                }
            }
        }
        // Each round expands and fills its row, splitting the available height among the three
        // rounds.
        tournamentTable.add(round1Table).expand().fill();
        tournamentTable.row();
        tournamentTable.add(round2Table).expand().fill();
        tournamentTable.row();
        tournamentTable.add(round3Table).expand().fill();

        return tournamentTable;
    }

}
