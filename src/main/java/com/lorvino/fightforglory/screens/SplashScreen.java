/*
 * Shows the logo on a white background, fades it in and out, then switches to the main menu
 * screen. The whole sequence runs as one scene2d action on the logo image, so the switch happens
 * only after the animation finishes.
 */
package com.lorvino.fightforglory.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.lorvino.fightforglory.FightForGlory;

public class SplashScreen extends BaseScreen {

    private Image backgroundImage;
    private Image splashImage;

    public SplashScreen(final FightForGlory game){
        super(game);
    }

    public void show(){
        super.show();


        Texture texture;
        try{
            texture = new Texture(Gdx.files.internal("images/white.jpg"), true);
            // Linear filtering is used for both minification and magnification on the plain white
            // background.
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }catch(GdxRuntimeException e){
            texture = new Texture(Gdx.files.internal("images/white.jpg"),false);
        }

        textures.add(texture);
        backgroundImage = new Image(texture);
        // Scaling.fill combined with setFillParent stretches the white texture over the whole
        // stage.
        backgroundImage.setScaling(Scaling.fill);
        backgroundImage.setFillParent(true);
        stage.addActor(backgroundImage);

        TextureAtlas.AtlasRegion atlastRegion = getAtlas().findRegion("logo");
        Drawable splashDrawable = new TextureRegionDrawable(atlastRegion);

        // Scaling.none keeps the logo at its atlas size, centered inside the full-stage image
        // bounds.
        splashImage = new Image(splashDrawable, Scaling.none);
        splashImage.setFillParent(true);
        // Alpha starts at zero so the fade-in begins from fully transparent.
        splashImage.getColor().a = 0f;
        // Timeline: 0.75 s fade-in, 1.75 s hold, and 0.75 s fade-out. The screen change fires
        // after about 3.25 s.
        splashImage.addAction(Actions.sequence(Actions.fadeIn(0.75f), Actions.delay(1.75f), Actions.fadeOut(0.75f), new Action(){
            public boolean act(float delta){
                game.setScreen(new MainMenuScreen(game));
                // Returning true marks the action as finished, so the sequence completes and
                // setScreen runs only once.
                return true;
            }
        }));
        stage.addActor(splashImage);

    }

}
