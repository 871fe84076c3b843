package com.velvotro.gi.base;

import javax.microedition.khronos.opengles.GL10;

// Interface um den GLSurfaceView mit der App zu koppeln
public interface GameListener {
	/**
	 * Both callbacks receive the GameActivity and the GL10 handle to draw with.
	 */
	public void setup(GameActivity game, GL10 gl);

	public void mainLoopIteration(GameActivity game, GL10 gl);
}
