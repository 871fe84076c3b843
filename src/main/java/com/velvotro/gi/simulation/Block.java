/*
 * Holds one block's position; the constructor adds the given vector into the block's own Vector.
 */
package com.velvotro.gi.simulation;

import com.velvotro.gi.tools.Vector;

import java.io.Serializable;

public class Block implements Serializable {
	public final Vector mPosition = new Vector();

	public Block(Vector vector) {
		mPosition.add(vector);
	}
}
