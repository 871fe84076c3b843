package com.velvotro.gi.rendering;

import com.velvotro.gi.simulation.Simulation;
import com.velvotro.gi.tools.Vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the game's 3D renderer, which is not rebuilt: it clears the frame and draws every
 * object of the Simulation as one solid point seen from above (x across, z up the screen), one
 * colour per kind. No textures, meshes or loading.
 */
public class PointRenderer {
	private static final int MAX_POINTS = 128;
	private final FloatBuffer mPoints = ByteBuffer.allocateDirect(MAX_POINTS * 2 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	public void setup(GL10 gl) {
		gl.glClearColor(0, 0, 0, 1);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(Simulation.PLAYFIELD_MIN_X - 2, Simulation.PLAYFIELD_MAX_X + 2, Simulation.PLAYFIELD_MAX_Z,
				Simulation.PLAYFIELD_MIN_Z - 2, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glPointSize(8);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}

	public void render(GL10 gl, Simulation simulation) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		for (int i = 0; i < simulation.mBlocks.size(); i++) {
			put(simulation.mBlocks.get(i).mPosition);
		}
		draw(gl, 0.5f, 0.5f, 0.5f);
		for (int i = 0; i < simulation.mInvaders.size(); i++) {
			put(simulation.mInvaders.get(i).position);
		}
		draw(gl, 0, 1, 0);
		if (simulation.mBigInvader != null) {
			put(simulation.mBigInvader.position);
		}
		draw(gl, 1, 0, 1);
		for (int i = 0; i < simulation.mShots.size(); i++) {
			put(simulation.mShots.get(i).position);
		}
		draw(gl, 1, 1, 0);
		for (int i = 0; i < simulation.mExplosions.size(); i++) {
			put(simulation.mExplosions.get(i).mPosition);
		}
		draw(gl, 1, 0.4f, 0);
		put(simulation.mShip1.position);
		draw(gl, 0.2f, 0.6f, 1);
	}

	private void put(Vector position) {
		if (mPoints.hasRemaining()) {
			mPoints.put(position.mX).put(position.mZ);
		}
	}

	private void draw(GL10 gl, float red, float green, float blue) {
		int count = mPoints.position() / 2;
		mPoints.position(0);
		gl.glColor4f(red, green, blue, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mPoints);
		gl.glDrawArrays(GL10.GL_POINTS, 0, count);
	}
}
