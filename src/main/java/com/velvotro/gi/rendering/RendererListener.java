package com.velvotro.gi.rendering;

// Interface um den GLSurfaceView mit der App zu koppeln
public interface RendererListener {
	/**
	 * Reports a progress number together with a message text.
	 */
	public void setProgress(int number, String message);
}
