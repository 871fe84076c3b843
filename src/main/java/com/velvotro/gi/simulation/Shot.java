/*
 * A shot that moves along z at a fixed speed, invader shots toward positive z and player shots
 * toward negative z. It flags itself as off the field beyond z 2 or below -16. The constants name
 * the heavy shot types and the power each one needs; only the speed is used here. Equality and
 * hashing rely on the left-field flag, the shooter side and the position.
 */
package com.velvotro.gi.simulation;

import com.velvotro.gi.tools.Vector;

import java.io.Serializable;

public class Shot implements Serializable {
	public static final float SHOT_VELOCITY = 15;
	
	/**
	 * Type codes 0–9, where 0 means an ordinary shot.
	 */
	public static final int NO_HEAVY_SHOT = 0;
	public static final int HEAVY_SHOT_TYPE_SHIELD_BRAKER = 1;
	public static final int HEAVY_SHOT_TYPE_INVADER_BRAKER = 2;
	public static final int HEAVY_SHOT_TYPE_INVADER_SHIELD_BRAKER = 3;
	public static final int HEAVY_SHOT_TYPE_ATOMIC_BOMB = 4;
	
	public static final int HEAVY_SHOT_TYPE_TRIPLE_LIGHT_SHOTS = 5;
	public static final int HEAVY_SHOT_TYPE_FIVE_LIGHT_SHOTS = 6;
	public static final int HEAVY_SHOT_TYPE_TRIPLE_SHIELD_BRAKER_SHOTS = 7;
	public static final int HEAVY_SHOT_TYPE_TRIPLE_INVADER_BRAKER_SHOTS = 8;
	public static final int HEAVY_SHOT_TYPE_TRIPLE_INVADER_SHIELD_BRAKER_SHOTS = 9;
	
	/**
	 * Power cost of each heavy shot type; for example the atomic bomb needs 100.
	 */
	public static final int SHIELD_BRAKER_POWER_NEEDED = 10;
	public static final int INVADER_BRAKER_POWER_NEEDED = 15;
	public static final int INVADER_SHIELD_BRAKER_POWER_NEEDED = 25;
	public static final int ATOMIC_BOMB_POWER_NEEDED = 100;
	
	public static final int TRIPLE_LIGHT_SHOTS_POWER_NEEDED = 20;
	public static final int FIVE_LIGHT_SHOTS_POWER_NEEDED = 30;
	public static final int TRIPLE_SHIELD_BRAKER_POWER_NEEDED = 30;
	public static final int TRIPLE_INVADER_BRAKER_POWER_NEEDED = 45;
	public static final int TRIPLE_INVADER_SHIELD_BRAKER_POWER_NEEDED = 55;
	
	public final Vector position = new Vector();
	
	public boolean mHasLeftField = false;
	
	public boolean mIsHeavyShot = false;
	
	public boolean mIsInvaderShot;

	public Shot(Vector vector, boolean isInvaderShot) {
		position.add(vector);
		
		mIsInvaderShot = isInvaderShot;
	}
	
	public void update(float dt) {
		// Invaderschuss bewegt sich in positive Z-Richtung, eigener Schuss in negative
		if (mIsInvaderShot)
			position.mZ += SHOT_VELOCITY * dt;
		else
			position.mZ -= SHOT_VELOCITY * dt;
		
		// Hat der Schuss das Spielfeld verlassen
		if (position.mZ > 2)
			mHasLeftField = true;
		
		// Both bounds are checked whatever the direction, and the flag is never cleared. A player
		// shot at -15.9 with dt 0.01 moves to -16.05 and leaves.
		if (position.mZ < -16)
			mHasLeftField = true;
	}

	/**
	 * Booleans hash to 1231 or 1237, as Boolean.hashCode does. Because position and the flag
	 * change in update, the hash changes too, so a shot must not be updated while it sits in a
	 * hash-based collection.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mHasLeftField ? 1231 : 1237);
		result = prime * result + (mIsInvaderShot ? 1231 : 1237);
		result = prime * result
				+ ((position == null) ? 0 : position.hashCode());
		return result;
	}

	/**
	 * mIsHeavyShot is not compared, so two shots that differ only in it count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Shot other = (Shot) obj;
		if (mHasLeftField != other.mHasLeftField)
			return false;
		if (mIsInvaderShot != other.mIsInvaderShot)
			return false;
		if (position == null) {
			if (other.position != null)
				return false;
		} else if (!position.equals(other.position))
			return false;
		return true;
	}
}
