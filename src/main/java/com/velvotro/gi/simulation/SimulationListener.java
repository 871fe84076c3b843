package com.velvotro.gi.simulation;

import java.io.Serializable;

/**
 * Callbacks from the simulation to the game UI. It extends Serializable so a listener can be
 * serialized along with the objects that hold it.
 */
public interface SimulationListener extends Serializable {
	public void shot(boolean isInvaderShot);
	public void notifyFireButtonTextViewChange(int heavyShotType, int power);
	public void explosion(int score, boolean gainExtraLive);
	public void heavyShot();
	public void gameOver();
}
