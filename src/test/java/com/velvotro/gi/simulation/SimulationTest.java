/*
 * Robolectric tests of the game simulation. Each test places shots, blocks and invaders straight
 * into the Simulation's lists, steps update() by hand and checks score, shooting power, lives,
 * waves and game over. setUp installs a listener that counts only the heavyShot and gameOver
 * callbacks, so tests can assert how often each fired. setUp also turns mSimulate on, and the
 * game-over test checks that losing the last life turns it off again.
 */
package com.velvotro.gi.simulation;

import android.preference.PreferenceManager;

import com.velvotro.gi.tools.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimulationTest {
	private Simulation mSimulation;
	private int mGameOvers;
	private int mHeavyShots;

	@Before
	public void setUp() {
		// Built on the application context, so the hasPlayed flag it stores is the one
		// clearedWaveBringsNextWave reads from default shared preferences.
		mSimulation = new Simulation(1, RuntimeEnvironment.getApplication());
		mSimulation.mListener = new SimulationListener() {
			public void shot(boolean isInvaderShot) {
			}

			public void notifyFireButtonTextViewChange(int visibility, int shotCount) {
			}

			public void explosion(int whichExplosion, boolean byHeavyShot) {
			}

			public void heavyShot() {
				mHeavyShots++;
			}

			public void gameOver() {
				mGameOvers++;
			}
		};
		mSimulation.mSimulate = true;
	}

	/** One invader far to the side, whose shots miss the ship, and one in front of the ship. */
	private Invader invaderInFront() {
		mSimulation.mInvaders.clear();
		mSimulation.mBlocks.clear();
		// At x = 12 this invader is out of the ship's column. It keeps the invader list non-empty,
		// so killing the target does not start the next wave, which clearedWaveBringsNextWave
		// shows happens on an empty list.
		mSimulation.mInvaders.add(new Invader(new Vector(12, 0, -12)));
		Invader target = new Invader(new Vector(0, 0, -3));
		mSimulation.mInvaders.add(target);
		return target;
	}

	private void run(float seconds) {
		// Calls update in fixed 0.05 s steps until the summed time reaches seconds; for example,
		// run(0.4f) gives about eight steps. Because t is a float sum, the exact count can differ
		// by one.
		for (float t = 0; t < seconds; t += 0.05f) {
			mSimulation.update(0.05f);
		}
	}

	@Test
	public void shipShotKillsInvaderForPointsAndPower() {
		Invader target = invaderInFront();
		// The atomic-bomb test gets 320 points for its 32 invaders, 10 each at the default
		// multiplier. Raising the multiplier to 1.5 makes this single kill worth 15.
		mSimulation.mSpeedMultiplyer = 1.5f;
		mSimulation.shot();
		run(0.4f);
		assertFalse(mSimulation.mInvaders.contains(target));
		assertEquals(1, mSimulation.mInvaders.size());
		assertFalse(mSimulation.mExplosions.isEmpty());
		assertEquals(15, mSimulation.mScore);
		// The kill also adds 5 to shooting power, the amount heavyShot() checks and spends.
		assertEquals(5, mSimulation.mShootingPower);
	}

	@Test
	public void invaderShotCostsALife() {
		// An invader shot (flag true) half a unit in front of the ship hits it within one 0.01 s
		// step. Lives drop from 3 to 2 and the ship starts exploding.
		mSimulation.mShots.add(new Shot(new Vector(0, 0, -0.5f), true));
		mSimulation.update(0.01f);
		assertEquals(2, mSimulation.mShip1.lives);
		assertTrue(mSimulation.mShip1.mIsExploding);
	}

	@Test
	public void blockStopsShotAndIsRemoved() {
		Invader target = invaderInFront();
		// With the target moved back to z = -6, the block at z = -2 lies in the shot's path first.
		// The shot and the block are both used up, so the invader survives and the score stays 0.
		target.position.mZ = -6;
		Block block = new Block(new Vector(0, 0, -2));
		mSimulation.mBlocks.add(block);
		mSimulation.shot();
		run(0.3f);
		assertTrue(mSimulation.mBlocks.isEmpty());
		assertTrue(mSimulation.mInvaders.contains(target));
		assertEquals(0, mSimulation.mScore);
	}

	@Test
	public void heavyShotStoppedByBlockHitsNothingLater() {
		Invader later = invaderInFront();
		// The target is taken out while the heavy shot flies and is put back later, to test
		// whether the spent shot still hits.
		mSimulation.mInvaders.remove(later);
		mSimulation.mBlocks.add(new Block(new Vector(0, 0, -2)));
		mSimulation.mHeavyShotType = Shot.HEAVY_SHOT_TYPE_INVADER_BRAKER;
		// Even an INVADER_BRAKER heavy shot with 20 power is stopped by the block, which is gone
		// after 0.3 s.
		mSimulation.mShootingPower = 20;
		mSimulation.heavyShot();
		run(0.3f);
		assertTrue(mSimulation.mBlocks.isEmpty());
		// An invader arriving where the shot was stopped.
		mSimulation.mInvaders.add(later);
		// One more small step with the invader where the shot stopped. The invader must survive
		// and the score stay 0, showing the stopped shot was removed rather than left active.
		mSimulation.update(0.01f);
		assertTrue(mSimulation.mInvaders.contains(later));
		assertEquals(0, mSimulation.mScore);
	}

	@Test
	public void shotAndInvaderAtOneBlockRemoveOnlyThatBlock() {
		// The invader and an invader shot both sit at z = -2.2, next to the block at z = -2, so
		// both touch it in the same update. Only that block may go; the block at x = 10 must stay.
		invaderInFront().position.set(new Vector(0, 0, -2.2f));
		Block other = new Block(new Vector(10, 0, -2));
		mSimulation.mBlocks.add(new Block(new Vector(0, 0, -2)));
		mSimulation.mBlocks.add(other);
		mSimulation.mShots.add(new Shot(new Vector(0, 0, -2.2f), true));
		mSimulation.update(0.01f);
		assertEquals(1, mSimulation.mBlocks.size());
		assertTrue(mSimulation.mBlocks.contains(other));
	}

	@Test
	public void clearedWaveBringsNextWave() {
		mSimulation.mInvaders.clear();
		// An empty invader list makes this update start wave 2. That means 32 new invaders, one
		// extra life (3 to 4), a speed multiplier of 1.06 and the hasPlayed flag that the menu
		// reads for its thanks dialog.
		mSimulation.update(0.01f);
		assertEquals(32, mSimulation.mInvaders.size());
		assertEquals(4, mSimulation.mShip1.lives);
		assertEquals(1.06f, mSimulation.mSpeedMultiplyer, 0.0001f);
		assertEquals(2, mSimulation.mWave);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("hasPlayed", false));
	}

	@Test
	public void lastLifeLostEndsGameOnce() {
		mSimulation.mShip1.lives = 1;
		mSimulation.mShots.add(new Shot(new Vector(0, 0, -0.5f), true));
		// With one life left, the shot ends the game. Running a full second afterwards checks that
		// gameOver is reported once, not on every later update.
		run(1);
		assertTrue(mSimulation.mGameOver);
		assertFalse(mSimulation.mSimulate);
		assertEquals(1, mGameOvers);
	}

	@Test
	public void invadersReachShipRowInAboutAMinute() {
		// Nothing reaches the ship, so only the march can end the game.
		mSimulation.mShip1.mShipRadius = 0;
		// Steps until game over or a 120 s cap. The march must end the game after 60 s, give or
		// take 5 s, with every invader still inside the playfield's x limits.
		float seconds = 0;
		while (!mSimulation.mGameOver && seconds < 120) {
			mSimulation.update(0.05f);
			seconds += 0.05f;
		}
		assertTrue(mSimulation.mGameOver);
		assertEquals(60f, seconds, 5f);
		assertEquals(1, mGameOvers);
		for (Invader invader : mSimulation.mInvaders) {
			assertTrue(Math.abs(invader.position.mX) <= Simulation.PLAYFIELD_MAX_X);
		}
	}

	@Test
	public void shipStopsAtPlayfieldEdges() {
		// Large moves push the ship past each edge, and its x must be clamped exactly (delta 0) to
		// the minimum and then the maximum.
		mSimulation.moveShipLeft(10, 1);
		assertEquals(Simulation.PLAYFIELD_MIN_X, mSimulation.mShip1.position.mX, 0);
		mSimulation.moveShipRight(10, 1);
		assertEquals(Simulation.PLAYFIELD_MAX_X, mSimulation.mShip1.position.mX, 0);
	}

	@Test
	public void heavyShotNeedsPowerAndUsesOneShot() {
		mSimulation.mHeavyShotType = Shot.HEAVY_SHOT_TYPE_SHIELD_BRAKER;
		mSimulation.mShootingPowerNeeded = 10;
		mSimulation.numberOfShots = 2;
		mSimulation.mShootingPower = 5;
		// With 5 of the 10 power needed, nothing fires. At 10 the call fires one heavy shot, takes
		// one of the two shots from numberOfShots and calls the listener's heavyShot once.
		mSimulation.heavyShot();
		assertTrue(mSimulation.mShots.isEmpty());
		mSimulation.mShootingPower = 10;
		mSimulation.heavyShot();
		assertEquals(1, mSimulation.mShots.size());
		assertTrue(mSimulation.mShots.get(0).mIsHeavyShot);
		assertEquals(1, mSimulation.numberOfShots);
		assertEquals(1, mHeavyShots);
	}

	@Test
	public void atomicBombClearsInvadersAndBlocks() {
		mSimulation.mHeavyShotType = Shot.HEAVY_SHOT_TYPE_ATOMIC_BOMB;
		mSimulation.mShootingPower = 100;
		mSimulation.mShootingPowerNeeded = 100;
		// With full power, the atomic bomb empties invaders and blocks within 0.3 s and scores all
		// 32 starting invaders at 10 each, 320 in total.
		mSimulation.heavyShot();
		run(0.3f);
		assertTrue(mSimulation.mInvaders.isEmpty());
		assertTrue(mSimulation.mBlocks.isEmpty());
		assertEquals(320, mSimulation.mScore);
	}
}
