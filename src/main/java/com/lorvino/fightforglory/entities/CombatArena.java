/*
 * Builds an arena entity from an existing BulletEntity's model instance and physics body, tagged
 * with the arena model it came from.
 */
package com.lorvino.fightforglory.entities;

import com.lorvino.fightforglory.bullet.BulletEntity;

public class CombatArena extends BulletEntity{
	
	private CombatArenaModel combatArenaModel;

	public CombatArena(BulletEntity bulletEntity, CombatArenaModel combatArenaModel) {
		super(bulletEntity.modelInstance, bulletEntity.body);
		this.combatArenaModel = combatArenaModel;
	} 
	public CombatArenaModel getCombatArenaModel() {
		return combatArenaModel;
	}
	@Override
	public void dispose() {
		// Drops the arena model reference before the superclass disposal runs.
		combatArenaModel = null;
		super.dispose();
	}
}
