/*
 * Pairs a renderable model instance with the scene model it was built from, and lets both be read
 * back.
 */
package com.lorvino.fightforglory.entities;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.utils.Disposable;

public class CombatScene implements Disposable {
	
	private ModelInstance modelInstance;
	private CombatSceneModel combatSceneModel;

	public CombatScene(ModelInstance modelInstance, CombatSceneModel combatSceneModel) {
		this.modelInstance = modelInstance;
		this.combatSceneModel = combatSceneModel;
	} 
	public CombatSceneModel getCombatSceneModel() {
		return combatSceneModel;
	}
	/**
	 * Only the scene-model reference is cleared here. The model instance stays set and can still
	 * be returned by getModelInstance.
	 */
	@Override
	public void dispose() {
		combatSceneModel = null;
	}
	public ModelInstance getModelInstance() {
		return modelInstance;
	}
}
