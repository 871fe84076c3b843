package com.velvotro.gi.simulation;

import com.velvotro.gi.tools.Vector;

import java.io.Serializable;

public class Invader implements Serializable {
	/**
	 * Sideways speed in units per second at a multiplier of 1, and how far an invader marches to
	 * either side of its start before it turns. The grid spans x -7 to 7, so a sweep of 7 keeps
	 * every invader inside PLAYFIELD_MIN_X to PLAYFIELD_MAX_X.
	 */
	private static final float INVADER_VELOCITY = 2;
	private static final float SWEEP = 7;
	/**
	 * Each turn brings the invader this far towards the ship. The front row starts at z = -9, so
	 * it reaches the ship's row after 9 turns: 7 + 8 * 14 = 119 units, about a minute at 2 units
	 * per second.
	 */
	private static final float STEP_FORWARD = 1;

	public final Vector position = new Vector();

	public int mInvaderPoints = 10;

	public float mInvaderRadius = 0.9f;

	/**
	 * 0 marches to +x, 1 marches to -x.
	 */
	public int mCurrentState = 0;

	private final float mStartX;

	private float mOffset = 0;

	public Invader(Vector vector) {
		position.add(vector);
		mStartX = vector.mX;
	}

	/**
	 * Marches sideways; at the end of its sweep it stops at the edge, turns and steps forward.
	 */
	public void update(float dt, float multiplyer) {
		mOffset += INVADER_VELOCITY * dt * multiplyer * (mCurrentState == 0 ? 1 : -1);
		if (Math.abs(mOffset) >= SWEEP) {
			mOffset = Math.copySign(SWEEP, mOffset);
			mCurrentState = 1 - mCurrentState;
			position.mZ += STEP_FORWARD;
		}
		position.mX = mStartX + mOffset;
	}
}
