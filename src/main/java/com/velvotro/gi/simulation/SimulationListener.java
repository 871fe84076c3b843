/*
 * Callback interface through which the simulation reports shots, fire button changes, explosions,
 * heavy shots and game over. It extends Serializable, so implementations must be serializable as
 * well.
 */
package com.velvotro.gi.simulation;

import java.io.Serializable;

public interface SimulationListener extends Serializable {
	public void shot(boolean isInvaderShot);
	public void notifyFireButtonTextViewChange(int visibility, int shotCount);
	public void explosion(int whichExplosion, boolean byHeavyShot);
	public void heavyShot();
	public void gameOver();
}
