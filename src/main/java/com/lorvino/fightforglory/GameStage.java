package com.lorvino.fightforglory;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class GameStage extends Stage {

	public GameStage(float viewportWidth, float viewportHeight, boolean stretch) {

		getViewport().setCamera(new OrthographicCamera(viewportWidth, viewportHeight));
		// Centring the camera puts world origin at the viewport's lower-left corner.
		getCamera().position.set(viewportWidth / 2, viewportHeight / 2, 0);

	}

}
