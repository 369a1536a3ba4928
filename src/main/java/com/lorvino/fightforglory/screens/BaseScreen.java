/*
 * Gives every game screen a stage sized in screen pixels and shared, lazily created resources: the
 * table, the atlas and the scaled fonts. Subclasses build widgets through the getters, which
 * create and cache a resource on first call. Textures a screen loads itself are tracked through
 * showTexture. show routes input to the stage, and render clears, acts, then draws. dispose frees
 * the stage, fonts, atlas and tracked textures exactly once, because the disposed flag guards a
 * second call from hide.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.lorvino.fightforglory.FightForGlory;
import com.lorvino.fightforglory.GameStage;

/**
 * Base of every screen: a stage in screen pixels, a shared fill-parent table, the game's texture
 * atlas, fonts and the textures a screen loads. Hiding a screen disposes it, so each screen
 * instance is shown once.
 */
public abstract class BaseScreen implements Screen {

	/** Gold, readable on the game's dark backgrounds. */
	private static final Color FONT_COLOR = new Color(1f, 0.84f, 0.2f, 1f);
	/** libGDX's built-in font is 15 px high; the other sizes scale it. */
	private static final float DEFAULT_FONT_SIZE = 15f;

	protected final FightForGlory game;
	protected final GameStage stage;

	/**
	 * Stays null until getTable first runs, so a screen that never asks adds no table to its
	 * stage.
	 */
	private Table table;
	private TextureAtlas atlas;
	/**
	 * Fonts keyed by pixel size, so every label of one size shares one BitmapFont and dispose
	 * frees each font once.
	 */
	private final IntMap<BitmapFont> fonts = new IntMap<BitmapFont>();
	/** Textures the screen loads itself; dispose() frees them with the screen. */
	protected final Array<Texture> textures = new Array<Texture>();
	/**
	 * Set by the first dispose; it also lets render skip drawing when an action in act switched
	 * screens.
	 */
	private boolean disposed;

	public BaseScreen(FightForGlory game) {
		this.game = game;
		// Screens place actors with Gdx.graphics sizes, so the stage's world is the screen in pixels.
		stage = new GameStage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	/** The shared table, created on first use and added to the stage over what is there already. */
	public Table getTable() {
		if (table == null) {
			table = new Table();
			table.setFillParent(true);
			stage.addActor(table);
		}
		return table;
	}

	public TextureAtlas getAtlas() {
		if (atlas == null) {
			// Each screen instance that asks loads its own atlas, and its dispose frees that
			// atlas.
			atlas = new TextureAtlas(Gdx.files.internal("images/fightforglory.atlas"));
		}
		return atlas;
	}

	/**
	 * Scales libGDX's default font by size / 15; for example, 22 gives a scale of about 1.47.
	 * Linear filtering keeps the enlarged glyphs smooth instead of blocky.
	 */
	private BitmapFont getFont(int size) {
		BitmapFont font = fonts.get(size);
		if (font == null) {
			font = new BitmapFont();
			font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			font.getData().setScale(size / DEFAULT_FONT_SIZE);
			fonts.put(size, font);
		}
		return font;
	}

	public BitmapFont getFont22() {
		return getFont(22);
	}

	public Color getFontColor() {
		return FONT_COLOR;
	}

	public Label getLabel18(CharSequence text) {
		return new Label(text, new LabelStyle(getFont(18), FONT_COLOR));
	}

	public Label getLabel22(CharSequence text) {
		return new Label(text, new LabelStyle(getFont(22), FONT_COLOR));
	}

	public Label getLabel32(CharSequence text) {
		return new Label(text, new LabelStyle(getFont(32), FONT_COLOR));
	}

	public Label getWhiteLabel32(CharSequence text) {
		return new Label(text, new LabelStyle(getFont(32), Color.WHITE));
	}

	/** Text in the game colour, turning white while pressed. */
	public TextButtonStyle getTextButtonStyle32() {
		// No up, down or checked drawables: the button draws only its text.
		TextButtonStyle style = new TextButtonStyle(null, null, null, getFont(32));
		style.fontColor = FONT_COLOR;
		style.downFontColor = Color.WHITE;
		return style;
	}

	/** Shows a texture the screen loaded on the image, freeing the one it showed before. */
	protected void showTexture(Image image, Texture texture) {
		// The current drawable must be a TextureRegionDrawable, or the cast fails. Its texture
		// leaves the tracked list before it is freed, so dispose() never frees it a second time.
		if (image.getDrawable() != null) {
			Texture shown = ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
			textures.removeValue(shown, true);
			shown.dispose();
		}
		// The new texture is freed either by the next showTexture on this image or by dispose.
		textures.add(texture);
		image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
	}

	@Override
	public void show() {
		// The newly shown screen takes all input; the previous stage stops receiving touches.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		// An action may have switched screens, which disposed this one; then there is nothing to draw.
		if (!disposed) {
			stage.draw();
		}
	}

	@Override
	public void resize(int width, int height) {
		// The world follows the screen so that one stage unit stays one pixel.
		stage.getViewport().setWorldSize(width, height);
		// true recentres the camera, so world (0, 0) is the bottom-left corner of the screen.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
		// Menu screens keep no state to pause; PlayGameScreen overrides this.
	}

	@Override
	public void resume() {
		// Nothing to restore: the stage redraws on the next frame.
	}

	/** Game.setScreen hides the old screen, which frees it. */
	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		// hide and an explicit dispose can both arrive; the second becomes a no-op.
		if (disposed) {
			return;
		}
		disposed = true;
		stage.dispose();
		for (BitmapFont font : fonts.values()) {
			font.dispose();
		}
		if (atlas != null) {
			atlas.dispose();
		}
		// Still holds the textures currently shown through showTexture; the ones replaced earlier
		// were freed already.
		for (Texture texture : textures) {
			texture.dispose();
		}
	}
}
