/*
 * Robolectric tests of MainGameActivity driven by hand. start builds the activity with a
 * difficulty extra, reads its Simulation by reflection and calls the surface callbacks with a GL10
 * whose calls do nothing. frame then plays one GL frame on the test thread and idles the main
 * looper so posted UI work runs, and touch sends events through the game view. The tests cover the
 * touch thirds, the heavy-shot button and its stored count, the coins added at game over and the
 * dialog's submit, offline retry and buy buttons.
 */
package com.velvotro.gi.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.scoreloop.android.coreui.HighscoresActivity;
import com.velvotro.gi.R;
import com.velvotro.gi.simulation.Simulation;
import com.velvotro.gi.sound.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {
	/** The host's GL10: every call does nothing. */
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	private SharedPreferences mPreferences;
	private MainGameActivity mGame;
	private Simulation mSimulation;

	@Before
	public void setUp() throws Exception {
		// SoundManager is a process-wide singleton: each test's app gets its own.
		Field soundManager = SoundManager.class.getDeclaredField("sSoundManager");
		soundManager.setAccessible(true);
		// Clears the static instance so this test's application builds a fresh SoundManager.
		soundManager.set(null, null);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void start(float difficulty) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainGameActivity.class);
		intent.putExtra("difficulty", difficulty);
		mGame = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
		Field simulation = MainGameActivity.class.getDeclaredField("mSimulation");
		simulation.setAccessible(true);
		mSimulation = (Simulation) simulation.get(mGame);
		// The surface callbacks are called directly on the test thread, as the GL thread would
		// call them; 900 by 600 puts the touch thirds at 300 and 600.
		mGame.onSurfaceCreated(GL, null);
		mGame.onSurfaceChanged(GL, 900, 600);
	}

	/** A frame some 20 ms after the last one; then the UI thread's work. */
	private void frame() throws InterruptedException {
		// The pause makes the frame's delta time nonzero, so movement shows.
		Thread.sleep(20);
		mGame.onDrawFrame(GL);
		// Runs whatever the frame posted with runOnUiThread, such as button changes or the
		// game-over dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float x) {
		// Sent through the view so GameActivity's onTouch records it; the y of 300 plays no part.
		mGame.findViewById(R.id.game_view).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 300, 0));
	}

	@Test
	public void touchMovesShipOnTheSidesAndFiresInTheMiddle() throws Exception {
		start(ClassicMenuActivity.MEDIUM);
		// x 100 is in the left third.
		touch(MotionEvent.ACTION_DOWN, 100);
		frame();
		float x = mSimulation.mShip1.position.mX;
		assertTrue(x < 0);
		// x 800 is in the right third.
		touch(MotionEvent.ACTION_MOVE, 800);
		frame();
		assertTrue(mSimulation.mShip1.position.mX > x);
		// x 450 is in the middle third, which fires.
		touch(MotionEvent.ACTION_MOVE, 450);
		frame();
		assertNotNull(mSimulation.mShip1Shot1);
		// Lifting the finger ends the touch, so the next frame leaves the ship where it is.
		touch(MotionEvent.ACTION_UP, 450);
		x = mSimulation.mShip1.position.mX;
		frame();
		assertEquals(x, mSimulation.mShip1.position.mX, 0);
	}

	@Test
	public void heavyShotButtonFiresAndCountsDown() throws Exception {
		// Heavy shot type 1 with a power need of 10 and one such shot owned, so the button shows
		// with a count of 1.
		mPreferences.edit().putInt("heavyShot", 1).putInt("powerNeeded", 10).putInt("1count", 1).commit();
		start(ClassicMenuActivity.MEDIUM);
		Button heavy = (Button) mGame.findViewById(R.id.btn_heavy_shot);
		frame();
		assertEquals(View.VISIBLE, heavy.getVisibility());
		assertEquals("1", ((TextView) mGame.findViewById(R.id.shotcount)).getText().toString());
		// Power is raised to what is needed so the click actually fires.
		mSimulation.mShootingPower = 10;
		heavy.performClick();
		assertTrue(mSimulation.mShots.get(mSimulation.mShots.size() - 1).mIsHeavyShot);
		// MainGameActivity.heavyShot lowered the stored count from 1 to 0.
		assertEquals(0, mPreferences.getInt("1count", -1));
		Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
		assertEquals(150, shadowOf(vibrator).getMilliseconds());
		frame();
		// With no shots left, the next frame hides the button.
		assertEquals(View.GONE, heavy.getVisibility());
	}

	private Dialog gameOver(float difficulty) throws Exception {
		mPreferences.edit().putInt("coins", 100).commit();
		start(difficulty);
		mSimulation.mScore = 50;
		// With no lives left, the next frame ends the game.
		mSimulation.mShip1.lives = 0;
		frame();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void gameOverShowsScoreAndAddsItToCoins() throws Exception {
		Dialog dialog = gameOver(ClassicMenuActivity.MEDIUM);
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.game_over_score)).getText().toString().endsWith("50"));
		// 100 stored coins plus the score of 50.
		assertEquals(150, mPreferences.getInt("coins", 0));
	}

	@Test
	public void submittedScoreOpensHighscoresOfItsMode() throws Exception {
		// HARD maps to score mode 2.
		Dialog dialog = gameOver(ClassicMenuActivity.HARD);
		dialog.findViewById(R.id.game_over_button_submit).performClick();
		Intent highscores = shadowOf(mGame).getNextStartedActivity();
		assertEquals(HighscoresActivity.class.getName(), highscores.getComponent().getClassName());
		assertEquals(2, highscores.getIntExtra("mode", -1));
		// By the time performClick returns, the highscores screen has been started for mode 2 and
		// the game is finishing.
		assertTrue(mGame.isFinishing());
	}

	@Test
	public void offlineSubmitOffersRetry() throws Exception {
		Dialog dialog = gameOver(ClassicMenuActivity.EASY);
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// No active network makes the submission fail.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Button submit = (Button) dialog.findViewById(R.id.game_over_button_submit);
		submit.performClick();
		assertTrue(dialog.isShowing());
		// After the failure, submit is relabelled retry and clickable again, the dialog stays and
		// no screen starts.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.retry), submit.getText().toString());
		assertTrue(submit.isClickable());
		assertEquals(null, shadowOf(mGame).getNextStartedActivity());
	}

	@Test
	public void buyOpensEquipment() throws Exception {
		Dialog dialog = gameOver(ClassicMenuActivity.MEDIUM);
		// Buy opens the equipment screen.
		dialog.findViewById(R.id.game_over_button_buy).performClick();
		assertEquals(EquipmentSelectionActivity.class.getName(),
				shadowOf(mGame).getNextStartedActivity().getComponent().getClassName());
	}
}
