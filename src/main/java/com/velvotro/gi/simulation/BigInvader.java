/*
 * A larger invader with radius 1.1, worth a random multiple of ten points, that moves only along
 * x.
 */
package com.velvotro.gi.simulation;

import com.velvotro.gi.tools.Vector;

import java.io.Serializable;

public class BigInvader extends Invader implements Serializable {
	public BigInvader(Vector vector) {
		super(vector);
		
		// The random value times 100 is truncated to 0–99 and then multiplied by 10, giving 0–990
		// points; for example 0.537 gives 53, then 530.
		mInvaderPoints = (int) (Math.random() * 100) * 10;
		mInvaderRadius = 1.1f;
	}

	@Override
	public void update(float dt, float multiplyer) {
		// Funktion um einen Invader zu bewegen
		super.position.mX += dt * 1.2 * multiplyer;
	}
}
