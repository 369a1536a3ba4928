/*
 * Builds a Stage on a scaling viewport that either stretches to fill the screen or fits while
 * keeping the aspect ratio. The camera is centred so world coordinates run from zero to the
 * viewport size.
 */
package com.lorvino.fightforglory;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class GameStage extends Stage {

	public GameStage(float viewportWidth, float viewportHeight, boolean stretch) {

		super(new ScalingViewport(stretch ? Scaling.stretch : Scaling.fit, viewportWidth, viewportHeight,
				new OrthographicCamera(viewportWidth, viewportHeight)));
		getCamera().position.set(viewportWidth / 2, viewportHeight / 2, 0);

	}

}
