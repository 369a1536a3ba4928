/*
 * Holds fixed camera offsets, one x, y, z triple per viewing mode, set once per constant and read
 * back through plain getters.
 */
package com.lorvino.fightforglory.entities;

public enum CameraPosition {
	/**
	 * Every mode keeps x at 0, so modes differ only in height and distance.
	 */
	NORMAL(0, 15, 40),		//normal 
	TOP(0, 45, 35),			//top
	FAR(0, 20, 70),			//far
	SPECIALPOWER_MODE(0, 15, 20);

	private float xPositionOffset;
	private float yPositionOffset;
	private float zPositionOffset;
	
	CameraPosition(float xOff, float yOff, float zOff) {
		this.xPositionOffset = xOff;
		this.yPositionOffset = yOff;
		this.zPositionOffset = zOff;
	}
	
	public float getxPositionOffset() {
		return xPositionOffset;
	}
	public float getyPositionOffset() {
		return yPositionOffset;
	}
	public float getzPositionOffset() {
		return zPositionOffset;
	}
}
