/*
 * Holds the player ship's data: name, texture, size, speed, position, lives and shot ability.
 * Update only advances an explosion timer.
 */
package com.velvotro.gi.simulation;

import com.velvotro.gi.tools.Vector;

import java.io.Serializable;

public class Ship implements Serializable {
	// Die Daten des Raumschiffes
	public String mName;
	
	public String mTextureName;
	
	public float mShipRadius = 1.4f;
	
	public float mShipVelocity = 35;
	
	public final Vector position = new Vector();

	public int lives = 3;
	
	public boolean mIsExploding = false;
	
	public float mExplodeTime = 0f;
	
	public boolean mHasDoubleShot = true;
	
	public void update(float dt) {
		if (mIsExploding) {
			mExplodeTime += dt;
			
			// The explosion ends once more than 2 units have accumulated, and the timer resets for
			// the next one. With dt 0.5 this happens on the fifth call, at 2.5.
			if (mExplodeTime > 2) {
				mIsExploding = false;
				mExplodeTime = 0;
			}
		}
	}
}
