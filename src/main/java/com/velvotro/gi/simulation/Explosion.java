/*
 * Records an explosion at the given position with one of six randomly chosen textures. Its age is
 * accumulated from frame deltas.
 */
package com.velvotro.gi.simulation;

import com.velvotro.gi.tools.Vector;

import java.io.Serializable;

public class Explosion implements Serializable {
	/**
	 * Lifetime limit, in the same units as the dt passed to update.
	 */
	public static final float EXPLOSION_LIVE_TIME = 1;
	
	public int mTextureNumber;
	public final Vector mPosition = new Vector();
	public float mAliveTime = 0f;
	public long mCreateTime;
	
	public Explosion(Vector vector) {
		mPosition.add(vector);
		
		double random = Math.random();
		// Textures 1–4 each take 18% of the draws, 5 takes 13%, and 6 takes the remaining 15%; for
		// example 0.80 selects texture 5.
		if (random <= 0.18)
			// Explosion 1
			mTextureNumber = 1;
		else if (random > 0.18 && random <= 0.36)
			// Explosion 2
			mTextureNumber = 2;
		else if (random > 0.36 && random <= 0.54)
			// Explosion 3
			mTextureNumber = 3;
		else if (random > 0.54 && random <= 0.72)
			// Explosion 4
			mTextureNumber = 4;
		else if (random > 0.72 && random <= 0.85)
			// Explosion 5
			mTextureNumber = 5;
		else
			// Explosion 6
			mTextureNumber = 6;
		
		// Nanosecond timestamp from System.nanoTime, meaningful only as a difference to another
		// such reading.
		mCreateTime = System.nanoTime();
	}

	// Funktion um die Lebenszeit einer Explosion zu erhoehen
	public void update(float dt) {
		mAliveTime += dt;
	}
}
