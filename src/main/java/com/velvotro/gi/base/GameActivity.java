package com.velvotro.gi.base;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Owns the game's GLSurfaceView and is its renderer: calls the GameListener's setup when the
 * surface is created and mainLoopIteration on every frame, with the frame's delta time, the
 * surface's size and the current touch at hand.
 */
public class GameActivity extends Activity implements GLSurfaceView.Renderer, View.OnTouchListener {
	private GLSurfaceView mGLSurfaceView;
	private GameListener mListener;
	private long mLastFrameStart;
	private float mDeltaTime;
	private int mViewportWidth;
	private int mViewportHeight;
	private boolean mTouched = false;
	private float mTouchX;
	private float mTouchY;

	protected void setGLSurfaceView(GLSurfaceView view) {
		mGLSurfaceView = view;
		mGLSurfaceView.setRenderer(this);
		mGLSurfaceView.setOnTouchListener(this);
	}

	public void setGameListener(GameListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mLastFrameStart = System.nanoTime();
		if (mListener != null) {
			mListener.setup(this, gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewportWidth = width;
		mViewportHeight = height;
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = System.nanoTime();
		mDeltaTime = (now - mLastFrameStart) / 1000000000.0f;
		mLastFrameStart = now;
		if (mListener != null) {
			mListener.mainLoopIteration(this, gl);
		}
	}

	/**
	 * A finger down or moving keeps the touch; lifting it or a cancel ends it.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		synchronized (this) {
			int action = event.getActionMasked();
			mTouched = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			mTouchX = event.getX();
			mTouchY = event.getY();
		}
		return true;
	}

	/** Seconds since the previous frame. */
	public float getDeltaTime() {
		return mDeltaTime;
	}

	public int getViewportWidth() {
		return mViewportWidth;
	}

	public int getViewportHeight() {
		return mViewportHeight;
	}

	public synchronized boolean isTouched() {
		return mTouched;
	}

	public synchronized float getTouchX() {
		return mTouchX;
	}

	public synchronized float getTouchY() {
		return mTouchY;
	}
}
