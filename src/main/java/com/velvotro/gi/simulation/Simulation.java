/*
 * Runs the game state of an invader shooter: a grid of invaders, shield blocks, one player ship,
 * shots and explosions, all held in public lists. Each frame update() moves the ship, invaders and
 * shots, then resolves collisions, wave completion and game over in a fixed order, and reports
 * sounds and state changes through mListener. Between frames, input calls moveShipLeft/Right,
 * shot() and heavyShot(). The player's live shots sit both in mShots and in the slots mShip1Shot1,
 * mShip1Shot2 and mHeavyShots; those slots decide when firing is allowed and which shots can hit
 * invaders. Difficulty sets the starting speed multiplier, which scales invader speed, enemy fire
 * rate and points, and grows every wave.
 */
package com.velvotro.gi.simulation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.velvotro.gi.sound.SoundManager;
import com.velvotro.gi.tools.Vector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class Simulation implements Serializable {

	public static final int HIGH_PERFORMANCE = 1;
	public static final int HIGHER_MIDDLE_PERFORMANCE = 2;
	public static final int LOWER_MIDDLE_PERFORMANCE = 3;
	public static final int LOW_PERFORMANCE = 4;

	public static final float PLAYFIELD_MIN_X = -14;
	public static final float PLAYFIELD_MAX_X = 14;
	public static final float PLAYFIELD_MIN_Z = -15;
	public static final float PLAYFIELD_MAX_Z = 2;
	public ArrayList<Invader> mInvaders = new ArrayList<Invader>();
	public ArrayList<Block> mBlocks = new ArrayList<Block>();
	public ArrayList<Shot> mShots = new ArrayList<Shot>();
	public ArrayList<Explosion> mExplosions = new ArrayList<Explosion>();
	public BigInvader mBigInvader = null;
	public Ship mShip1 = null;
	public Ship mShip2 = null;
	/**
	 * Starts at the difficulty value and is multiplied by 1.06 per cleared wave. It scales invader
	 * and big-invader speed, enemy fire chance and every score award.
	 */
	public float mSpeedMultiplyer = 1;
	public int mWave = 1;
	public int mLevelTarget = Integer.MAX_VALUE;
	public int mScore;
	public boolean mSimulate = false;
	public boolean mGameOver = false;
	/**
	 * Gains 5 for each invader hit by a normal ship shot while below 100, so it tops out at 100
	 * (95 + 5). From 0 it takes 4 such hits to reach the default requirement of 20.
	 */
	public int mShootingPower = 0;
	public int mShootingPowerNeeded = 20;
	/**
	 * Firing slots for the ship's normal shots. A non-null slot blocks a new shot of that kind
	 * until the shot leaves the field or hits something; the same Shot object is also in mShots
	 * for movement.
	 */
	public Shot mShip1Shot1;
	public Shot mShip1Shot2;
	public Shot mShip2Shot1;
	public Shot mShip2Shot2;
	/**
	 * Decremented by each heavy shot. checkFireButton shows the fire button only while this is
	 * above zero.
	 */
	public int numberOfShots = 0;
	public int mUpperInvaderColor;
	public int mLowerInvaderColor;
	public int mShotColor;
	public String mBackgroundTextureName;
	public int mPerformance = LOWER_MIDDLE_PERFORMANCE;
	public SimulationListener mListener;
	public float mDifficulty;
	public int mHeavyShotType;
	/**
	 * Slots for the shots of one heavy volley: slot 0 for single heavy shots, slots 0-2 for triple
	 * volleys, 0-4 for the five-shot spread. Only shots held here can hit invaders as heavy shots.
	 */
	private Shot[] mHeavyShots = new Shot[5];
	/**
	 * Raised by atomicExplosion() and cleared by the collision loop that triggered it. It tells
	 * that loop that the invader or block lists were just emptied, so it stops iterating.
	 */
	private boolean mAtomicExplosion = false;
	/**
	 * Seconds derived from System.nanoTime() at the last atomic blast. checkNextLevel waits more
	 * than 1 s after it before starting a new wave.
	 */
	private float mAtomicExplosionTime = 0;
	private float mLastBigInvaderTime = 0;
	/**
	 * System.nanoTime() of the last normal or heavy shot. Both firing methods share it, so they
	 * share one 250 ms cooldown.
	 */
	private long mLastShotTime = 0;
	private SharedPreferences mSharedPreferences;

	/**
	 * Sets speed and difficulty before populate(true), because populate reads mDifficulty to
	 * choose the invaders' starting state. It then takes the default SharedPreferences that
	 * checkNextLevel writes to.
	 */
	public Simulation(float difficulty, Context context) {
		this.mSpeedMultiplyer = difficulty;
		this.mDifficulty = difficulty;
		populate(true);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

	}

	/**
	 * Builds a wave: a new ship, 32 invaders and, when blocks is true, three shields. Invaders are
	 * appended, not replaced, so the list is expected to be empty, as it is in the constructor and
	 * after a cleared wave. Replacing mShip1 discards its lives and position, so checkNextLevel
	 * copies them back afterwards.
	 */
	private void populate(boolean blocks) {
		System.gc();
		mShip1 = new Ship();
		for (int i = 0; i < 4; i++) { // rows
			for (int j = 0; j < 8; j++) { // cols
				// Four rows by eight columns: x runs -7 to 7 in steps of 2, z runs -15 to -9 in
				// steps of 2. For example, row 1, column 3 sits at (-1, 0, -13).
				Invader invader = new Invader(new Vector(-7 + j * 2, 0, -15 + i * 2));
				mInvaders.add(invader);
				// Only at difficulty exactly 1.5 do the even rows (z = -15 and z = -11) start in
				// state 1, so neighbouring rows start out of step.
				if (mDifficulty == 1.5f) {
					if (i % 2 == 0) {
						invader.mCurrentState = 1;
					}
				}
			}
		}
		if (blocks) {
			// Three shields centred at x = -10, 0 and 10 (i * 10 - 10), 20 blocks each, 60 in all.
			// Each is six half-unit columns from x-1 to x+1.5: the outer two pairs span z -2 to
			// -3.5, while the middle pair (x and x+0.5) fills only z -3 and -3.5, which leaves a
			// notch in the front.
			for (int i = 0; i < 3; i++) {
				mBlocks.add(new Block(new Vector(i * 10 - 10 - 1, 0, -2)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 - 1, 0, -2.5f)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 - 0.5f, 0, -2)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 - 0.5f, 0, -2.5f)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 - 1, 0, -3)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 - 1, 0, -3.5f)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 - 0.5f, 0, -3)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 - 0.5f, 0, -3.5f)));

				mBlocks.add(new Block(new Vector(i * 10 - 10 + 0, 0, -3)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 + 0, 0, -3.5f)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 + 0.5f, 0, -3)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 + 0.5f, 0, -3.5f)));

				mBlocks.add(new Block(new Vector(i * 10 - 10 + 1, 0, -3)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 + 1, 0, -3.5f)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 + 1 + 0.5f, 0, -3)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 + 1 + 0.5f, 0, -3.5f)));

				mBlocks.add(new Block(new Vector(i * 10 - 10 + 1, 0, -2)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 + 1, 0, -2.5f)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 + 1 + 0.5f, 0, -2)));
				mBlocks.add(new Block(new Vector(i * 10 - 10 + 1 + 0.5f, 0, -2.5f)));
			}
		}
	}

	/**
	 * Does nothing unless mSimulate is on and the game is not over. Movement runs before the
	 * collision checks, so hits are tested on this frame's positions. Wave and game-over checks
	 * come last so they see the collision results.
	 */
	public void update(float deltaTime) {
		if (mSimulate && !mGameOver) {
			if (mShip1 != null) {
				mShip1.update(deltaTime);
			}
			updateInvaders(deltaTime);
			updateShots(deltaTime);
			updateExplosions(deltaTime);
			checkShipCollision();
			checkInvaderCollision();
			checkBlockCollision();
			checkNextLevel();
			checkGameOver();
			// mListener must be set before update runs with mSimulate on, because checkFireButton
			// calls it without a null check.
			checkFireButton();
		}
	}

	private void checkFireButton() {
		// The heavy-shot button shows while heavy shots remain and is gone once none are left.
		if (numberOfShots > 0) {
			mListener.notifyFireButtonTextViewChange(View.VISIBLE, numberOfShots);
		} else if (numberOfShots <= 0) {
            mListener.notifyFireButtonTextViewChange(View.GONE, numberOfShots);
		}

	}

	private Invader mItInvader;

	private Invader mIterationInvader;

	/**
	 * The big invader spawns only when mLastBigInvaderTime lands within 0.01 s of a multiple of 2;
	 * the timer keeps growing while it is absent. For example, 4.005 s spawns it and the timer
	 * resets, but 3.99 s followed by 4.02 s skips that chance. It enters at x = -32, z = -16 and
	 * is dropped once x reaches 24.
	 */
	private void updateInvaders(float deltaTime) {
		mLastBigInvaderTime += deltaTime;
		if (mBigInvader == null) {
			if (mLastBigInvaderTime % 2 <= 0.01) {
				mLastBigInvaderTime = 0;
				mBigInvader = new BigInvader(new Vector(-32, 0, -16));
			}
		} else {
			mBigInvader.update(deltaTime, mSpeedMultiplyer);
			if (mBigInvader.position.mX >= 24) {
				mBigInvader = null;
			}
		}
		for (int i = 0; i < mInvaders.size(); i++) {
			mIterationInvader = mInvaders.get(i);
			mIterationInvader.update(deltaTime, mSpeedMultiplyer);
			// Any invader reaching z = -0.05 ends the game regardless of lives, once even when a
			// whole row arrives together. mSimulate stays true here, but update() stops because
			// mGameOver is set.
			if (mIterationInvader.position.mZ >= -0.05 && !mGameOver) {
				mGameOver = true;
				if (mListener != null) {
					mListener.gameOver();
				}
			}
		}
	}

	private Explosion mItExplosion;

	private void updateExplosions(float deltaTime) {
		// Walks backwards so remove(i) does not shift the entries still to be visited.
		for (int i = mExplosions.size() - 1; i >= 0; i--) {
			mItExplosion = mExplosions.get(i);
			mItExplosion.update(deltaTime);
			// An explosion is kept until its own age passes Explosion.EXPLOSION_LIVE_TIME.
			if (mItExplosion.mAliveTime > Explosion.EXPLOSION_LIVE_TIME) {
				mExplosions.remove(i);
			}
		}
	}

	private Shot mItShot;

	private void updateShots(float deltaTime) {
		// Shot.update sets mHasLeftField; such shots are dropped from mShots here in reverse
		// order. The slots below are cleared separately so firing and hit checks stop using them.
		for (int i = mShots.size() - 1; i >= 0; i--) {
			mItShot = mShots.get(i);
			mItShot.update(deltaTime);
			if (mItShot.mHasLeftField) {
				mShots.remove(i);
				mItShot = null;
			}
		}
		if (mShip1Shot1 != null) {
			if (mShip1Shot1.mHasLeftField) {
				mShip1Shot1 = null;
			}
		}
		// Slot 2 is released only while the ship has double shot, since shot() fills it only in
		// that case.
		if (mShip1.mHasDoubleShot) {
			if (mShip1Shot2 != null) {
				if (mShip1Shot2.mHasLeftField) {
					mShip1Shot2 = null;
				}
			}
		}
		// A spent heavy shot is dropped from its slot too, or its frozen position would go on
		// hitting invaders.
		for (int j = 0; j < mHeavyShots.length; j++) {
			if (mHeavyShots[j] != null && mHeavyShots[j].mHasLeftField) {
				mHeavyShots[j] = null;
			}
		}

		// Enemy fire is a per-frame roll, so its rate depends on frame rate and speed. At
		// multiplier 1.0 the chance is 1.2% per frame; at 1.5 it is 1.8%. A random surviving
		// invader fires from its current position.
		if (Math.random() < 0.012 * mSpeedMultiplyer && mInvaders.size() > 0) {
			// The index ranges from 0 to size - 1, so any invader can fire.
			int rand = (int) (Math.random() * mInvaders.size());
			Shot shot = new Shot(mInvaders.get(rand).position, true);
			mShots.add(shot);
			if (mListener != null) {
				mListener.shot(true);
			}
		}
	}

    /**
     * Runs only while at least one player slot holds a shot. Invaders are walked in reverse
     * because hits remove them. Each invader is tested against both normal slots and every heavy
     * slot, using a distance below the invader's radius. Score adds points times the speed
     * multiplier, truncated when stored as an int: mScore 5 plus 10 × 1.06 gives 15.6, stored as
     * 15. After the invader loop, only the two normal slots can also hit the big invader.
     */
    public void checkInvaderCollision() {
        if (mShip1Shot1 != null || mShip1Shot2 != null || mHeavyShots[0] != null || mHeavyShots[1] != null
                || mHeavyShots[2] != null || mHeavyShots[3] != null || mHeavyShots[4] != null) {
            for (int i = mInvaders.size() - 1; i >= 0; i--) {
                mItInvader = mInvaders.get(i);
                if (mShip1Shot1 != null) {
                    if (mItInvader.position.distance(mShip1Shot1.position) < mItInvader.mInvaderRadius) {
                        // A normal shot is spent on its first hit: it is removed from mShots and
                        // its slot cleared, so it cannot hit again and a new shot can be fired.
                        mShots.remove(mShip1Shot1);
                        mShip1Shot1 = null;
                        if (mShootingPower < 100) {
                            mShootingPower += 5;
                        }
                        mInvaders.remove(mItInvader);
                        mExplosions.add(new Explosion(mItInvader.position));
                        if (mListener != null) {
                            mListener.explosion(SoundManager.INVADER_EXPLOSION, false);
                        }
                        mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                    }
                }
                if (mShip1Shot2 != null) {
                    if (mItInvader.position.distance(mShip1Shot2.position) < mItInvader.mInvaderRadius) {
                        mShots.remove(mShip1Shot2);
                        mShip1Shot2 = null;
                        if (mShootingPower < 100) {
                            mShootingPower += 5;
                        }
                        mInvaders.remove(mItInvader);
                        mExplosions.add(new Explosion(mItInvader.position));
                        if (mListener != null) {
                            mListener.explosion(SoundManager.INVADER_EXPLOSION, false);
                        }
                        mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                    }
                }
                for (int j = mHeavyShots.length - 1; j >= 0; j--) {
                    if (mHeavyShots[j] != null) {
                        if (mItInvader.position.distance(mHeavyShots[j].position) < mItInvader.mInvaderRadius) {
                            // The action on a heavy hit depends on mHeavyShotType, which is shared
                            // by the whole volley. Shield, light and triple-shield types consume
                            // the shot. Invader-breaker types leave it flying so it can destroy
                            // more invaders. The atomic bomb wipes the field through
                            // atomicExplosion().
                            switch (mHeavyShotType) {
                                case Shot.HEAVY_SHOT_TYPE_SHIELD_BRAKER:
                                    // The true flag on these explosion calls marks a heavy-shot
                                    // kill, while the two light spreads report false like normal
                                    // shots.
                                    mShots.remove(mHeavyShots[j]);
                                    mHeavyShots[j] = null;
                                    mInvaders.remove(mItInvader);
                                    mExplosions.add(new Explosion(mItInvader.position));
                                    if (mListener != null) {
                                        mListener.explosion(SoundManager.INVADER_EXPLOSION, true);
                                    }
                                    mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                                    break;
                                case Shot.HEAVY_SHOT_TYPE_INVADER_BRAKER: // The shot flies on through the invaders.
                                    mInvaders.remove(mItInvader);
                                    mExplosions.add(new Explosion(mItInvader.position));
                                    if (mListener != null) {
                                        mListener.explosion(SoundManager.INVADER_EXPLOSION, true);
                                    }
                                    mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                                    break;
                                case Shot.HEAVY_SHOT_TYPE_INVADER_SHIELD_BRAKER:
                                    mInvaders.remove(mItInvader);
                                    mExplosions.add(new Explosion(mItInvader.position));
                                    if (mListener != null) {
                                        mListener.explosion(SoundManager.INVADER_EXPLOSION, true);
                                    }
                                    mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                                    break;
                                case Shot.HEAVY_SHOT_TYPE_ATOMIC_BOMB: // Atomic bomb, no need to remove invaders.
                                    atomicExplosion();
                                    break;
                                case Shot.HEAVY_SHOT_TYPE_TRIPLE_LIGHT_SHOTS:
                                    mShots.remove(mHeavyShots[j]);
                                    mHeavyShots[j] = null;
                                    mInvaders.remove(mItInvader);
                                    mExplosions.add(new Explosion(mItInvader.position));
                                    if (mListener != null) {
                                        mListener.explosion(SoundManager.INVADER_EXPLOSION, false);
                                    }
                                    mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                                    break;
                                case Shot.HEAVY_SHOT_TYPE_FIVE_LIGHT_SHOTS:
                                    mShots.remove(mHeavyShots[j]);
                                    mHeavyShots[j] = null;
                                    mInvaders.remove(mItInvader);
                                    mExplosions.add(new Explosion(mItInvader.position));
                                    if (mListener != null) {
                                        mListener.explosion(SoundManager.INVADER_EXPLOSION, false);
                                    }
                                    mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                                    break;
                                case Shot.HEAVY_SHOT_TYPE_TRIPLE_SHIELD_BRAKER_SHOTS:
                                    mShots.remove(mHeavyShots[j]);
                                    mHeavyShots[j] = null;
                                    mInvaders.remove(mItInvader);
                                    mExplosions.add(new Explosion(mItInvader.position));
                                    if (mListener != null) {
                                        mListener.explosion(SoundManager.INVADER_EXPLOSION, true);
                                    }
                                    mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                                    break;
                                case Shot.HEAVY_SHOT_TYPE_TRIPLE_INVADER_BRAKER_SHOTS:
                                    mInvaders.remove(mItInvader);
                                    mExplosions.add(new Explosion(mItInvader.position));
                                    if (mListener != null) {
                                        mListener.explosion(SoundManager.INVADER_EXPLOSION, true);
                                    }
                                    mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                                    break;
                                case Shot.HEAVY_SHOT_TYPE_TRIPLE_INVADER_SHIELD_BRAKER_SHOTS:
                                    mInvaders.remove(mItInvader);
                                    mExplosions.add(new Explosion(mItInvader.position));
                                    if (mListener != null) {
                                        mListener.explosion(SoundManager.INVADER_EXPLOSION, true);
                                    }
                                    mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
                                    break;
                            }
                        }
                    }
                }
                // Stops early once every player shot is spent, since no further invader can be
                // hit. It also stops after an atomic blast has emptied mInvaders, clearing the
                // flag it raised.
                if (mShip1Shot1 == null && mShip1Shot2 == null && mHeavyShots[0] == null && mHeavyShots[1] == null
                    && mHeavyShots[2] == null && mHeavyShots[3] == null && mHeavyShots[4] == null
                    || mAtomicExplosion) {
                    mAtomicExplosion = false;
                    break;
                }
            }
            // Only normal ship shots are tested against the big invader; heavy shots pass it by. A
            // hit spawns two explosions offset -0.5 and +1.5 in x around its position, then
            // removes it.
            if (mShip1Shot1 != null || mShip1Shot2 != null) {
                if (mBigInvader != null) {
                    if (mShip1Shot1 != null) {
                        if (mBigInvader.position.distance(mShip1Shot1.position) < mBigInvader.mInvaderRadius) {
                            mShots.remove(mShip1Shot1);
                            mShip1Shot1 = null;
                            mExplosions.add(new Explosion(new Vector(mBigInvader.position.mX - 0.5f, mBigInvader.position.mY, mBigInvader.position.mZ)));
                            mExplosions.add(new Explosion(new Vector(mBigInvader.position.mX + 1.5f, mBigInvader.position.mY, mBigInvader.position.mZ)));
                            if (mListener != null) {
                                mListener.explosion(SoundManager.BIG_INVADER_EXPLOSION, false);
                            }
                            mScore += mBigInvader.mInvaderPoints * mSpeedMultiplyer;
                            mBigInvader = null;
                            // Returns once slot 1 has killed the big invader; slot 2 is not tested
                            // against it in the same frame.
                            return;
                        }
                    }
                    if (mShip1Shot2 != null) {
                        if (mBigInvader.position.distance(mShip1Shot2.position) < mBigInvader.mInvaderRadius) {
                            mShots.remove(mShip1Shot2);
                            mShip1Shot2 = null;
                            mExplosions.add(new Explosion(new Vector(mBigInvader.position.mX - 0.5f, mBigInvader.position.mY, mBigInvader.position.mZ)));
                            mExplosions.add(new Explosion(new Vector(mBigInvader.position.mX + 1.5f, mBigInvader.position.mY, mBigInvader.position.mZ)));
                            if (mListener != null) {
                                mListener.explosion(SoundManager.BIG_INVADER_EXPLOSION, false);
                            }
                            mScore += mBigInvader.mInvaderPoints * mSpeedMultiplyer;
                            mBigInvader = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Skipped while the ship is exploding, so it cannot lose further lives until that state ends.
     * An invader shot within mShipRadius, or an invader body within that radius, costs one life if
     * any remain and starts the explosion.
     */
    public void checkShipCollision() {
		if (!mShip1.mIsExploding) {
			for (int i = mShots.size() - 1; i >= 0; i--) {
				mItShot = mShots.get(i);
				if (mItShot.mIsInvaderShot) {
					if (mShip1.position.distance(mItShot.position) < mShip1.mShipRadius) {
						// The shot is both removed and flagged as left, so any other holder of it
						// treats it as spent.
						mShots.remove(i);
						mItShot.mHasLeftField = true;
						if (mShip1.lives != 0) {
							mShip1.lives--;
						}
						mShip1.mIsExploding = true;
						mExplosions.add(new Explosion(mShip1.position));
						if (mListener != null) {
							mListener.explosion(SoundManager.SHIP_EXPLOSION, false);
						}
						// At most one enemy shot hits per frame; the rest stay in mShots for later
						// frames.
						break;
					}
				}
			}
			for (int i = mInvaders.size() - 1; i >= 0; i--) {
				mItInvader = mInvaders.get(i);
				if (mItInvader.position.distance(mShip1.position) < mShip1.mShipRadius) {
					if (mShip1.lives != 0) {
						mShip1.lives--;
					}
					mInvaders.remove(mItInvader);
					mShip1.mIsExploding = true;
					mExplosions.add(new Explosion(mItInvader.position));
					mExplosions.add(new Explosion(mShip1.position));
					if (mListener != null) {
						mListener.explosion(SoundManager.SHIP_EXPLOSION, false);
					}
					break;
				}
			}
		}
	}

	private Block mItBlock;

	/**
	 * For each block, in reverse, the first shot within 0.5 units decides its fate. Normal shots,
	 * enemy shots and the light spreads (not flagged as heavy) stop there. Invader-breaker heavy
	 * shots stop too. Other heavy shots keep flying, and the atomic bomb triggers a full blast.
	 * The block is removed in every case except the blast, which has already cleared mBlocks.
	 */
	public void checkBlockCollision() {
		for (int j = mBlocks.size() - 1; j >= 0; j--) {
			mItBlock = mBlocks.get(j);
			for (int i = mShots.size() - 1; i >= 0; i--) {
				mItShot = mShots.get(i);
				if (mItBlock.mPosition.distance(mItShot.position) < 0.5) {
					if (mItShot.mIsHeavyShot) {
						switch (mHeavyShotType) {
						case Shot.HEAVY_SHOT_TYPE_INVADER_BRAKER: {
							mItShot.mHasLeftField = true;
							break;
						}
						case Shot.HEAVY_SHOT_TYPE_ATOMIC_BOMB: {
							atomicExplosion();
							break;
						}
						case Shot.HEAVY_SHOT_TYPE_TRIPLE_INVADER_BRAKER_SHOTS: {
							mItShot.mHasLeftField = true;
							break;
						}
						}
					} else {
						mItShot.mHasLeftField = true;
					}
					if (!mAtomicExplosion) {
						mBlocks.remove(j);
					}
					// Only one shot is resolved per block, because the block is gone after that
					// first hit.
					break;
				}
			}
			// After a blast mBlocks is empty, so the outer loop must stop; the flag is cleared
			// here for the next trigger.
			if (mAtomicExplosion) {
				mAtomicExplosion = false;
				break;
			}
			for (int i = mInvaders.size() - 1; i >= 0; i--) {
				mItInvader = mInvaders.get(i);
				if (mItBlock.mPosition.distance(mItInvader.position) < 0.5) {
					// A shot may already have removed this block in this frame.
					mBlocks.remove(mItBlock);
					break;
				}
			}
		}
	}

	/**
	 * Scores every remaining invader at the current multiplier, then clears all invaders and
	 * blocks. It also blows up the ship and takes a life without the lives > 0 guard used
	 * elsewhere, so lives can fall to 0 or below and checkGameOver then ends the game. The
	 * recorded time holds off the next wave for one second.
	 */
	private void atomicExplosion() {
		for (int i = 0; i < mInvaders.size(); i++) {
			mItInvader = mInvaders.get(i);
			mExplosions.add(new Explosion(mItInvader.position));
			mScore += mItInvader.mInvaderPoints * mSpeedMultiplyer;
		}
		if (mListener != null) {
			mListener.explosion(SoundManager.INVADER_EXPLOSION, true);
		}
		mExplosions.add(new Explosion(mShip1.position));
		mShip1.mIsExploding = true;
		mInvaders.clear();
		mBlocks.clear();
		mShip1.lives--;
		mAtomicExplosion = true;
		mAtomicExplosionTime = System.nanoTime() / 1000000000.0f;

	}

	/**
	 * Starts a new wave when the invaders are gone, the ship has lives left and more than 1 s has
	 * passed since the last atomic blast. Shields are not rebuilt (populate(false)), so damaged
	 * blocks carry over. The ship gains a life and keeps its place. Speed grows by 6% per wave: at
	 * difficulty 1.0, wave 2 runs at 1.06 and wave 3 at 1.1236.
	 */
	public void checkNextLevel() {
		if (mInvaders.size() == 0 && mShip1.lives > 0) {
			if (System.nanoTime() / 1000000000.0f - mAtomicExplosionTime > 1) {
				// Clearing the ship shot references frees both slots so shot() can fire in the new
				// wave; the heavy shot slots are emptied with them.
				mShots.clear();
				mShip1Shot1 = null;
				mShip1Shot2 = null;
				Arrays.fill(mHeavyShots, null);
				// Holds the old ship's position vector, because populate replaces mShip1 and its
				// position must be copied back after.
				Vector position = mShip1.position;
				int lives = mShip1.lives;
				lives++;
				populate(false);
				mShip1.lives = lives;
				mShip1.position.set(position);
				mSpeedMultiplyer *= 1.06f;
				mWave++;

				// Remembers that the player has completed at least one wave
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("hasPlayed", true);
				// commit() writes synchronously on the game-loop thread and returns whether the
				// write succeeded; the result is not checked.
				editor.commit();

			}
		}
	}

	/**
	 * Fires once: the mGameOver guard stops repeated gameOver() calls. Clearing mSimulate also
	 * halts update() until something outside sets it again.
	 */
	public void checkGameOver() {
		if (mShip1.lives <= 0 && !mGameOver) {
			mGameOver = true;
			mSimulate = false;
			if (mListener != null) {
				mListener.gameOver();
			}
		}
	}

	/**
	 * The step is velocity × deltaTime × offset, clamped at PLAYFIELD_MIN_X. For example, x =
	 * -13.8 with a step of 0.5 gives -14.3, which is clamped to -14. No move happens while the
	 * ship explodes.
	 */
	public void moveShipLeft(float deltaTime, float offset) {
		if (!mShip1.mIsExploding) {
			mShip1.position.mX -= mShip1.mShipVelocity * deltaTime * offset;
			if (mShip1.position.mX < PLAYFIELD_MIN_X) {
				mShip1.position.mX = PLAYFIELD_MIN_X;
			}
		}
	}

	/**
	 * Mirror of moveShipLeft, clamped at PLAYFIELD_MAX_X = 14.
	 */
	public void moveShipRight(float deltaTime, float offset) {
		if (!mShip1.mIsExploding) {
			mShip1.position.mX += mShip1.mShipVelocity * deltaTime * offset;
			if (mShip1.position.mX > PLAYFIELD_MAX_X) {
				mShip1.position.mX = PLAYFIELD_MAX_X;
			}
		}
	}

	/**
	 * Fires only if the game is running, at least 250 ms (250,000,000 ns) have passed since any
	 * shot, and the ship is intact. Slot 1 is used first. Slot 2 is used only when slot 1 is busy
	 * and the ship has double shot. With both slots busy the call does nothing and leaves the
	 * cooldown untouched.
	 */
	public void shot() {
		if (!mGameOver) {
			long actualTime = System.nanoTime();
			if (actualTime - mLastShotTime >= 250000000) {
				if (!mShip1.mIsExploding) {
					if (mShip1Shot1 == null) {
						mShip1Shot1 = new Shot(mShip1.position, false);
						mShots.add(mShip1Shot1);
						mLastShotTime = actualTime;
						if (mListener != null) {
							mListener.shot(false);
						}
					} else {
						if (mShip1.mHasDoubleShot) {
							if (mShip1Shot2 == null) {
								mShip1Shot2 = new Shot(mShip1.position, false);
								mShots.add(mShip1Shot2);
								mLastShotTime = actualTime;
								if (mListener != null) {
									mListener.shot(false);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Needs the same cooldown and an intact ship, plus mShootingPower at or above
	 * mShootingPowerNeeded. Power is not spent here. Each firing overwrites the heavy slots for
	 * mHeavyShotType and lowers numberOfShots by one, even below zero.
	 */
	public void heavyShot() {
		if (!mGameOver) {
			long actualTime = System.nanoTime();
			if (actualTime - mLastShotTime >= 250000000) {
				if (!mShip1.mIsExploding) {
					if (mShootingPower >= mShootingPowerNeeded) {
						switch (mHeavyShotType) {
						case Shot.HEAVY_SHOT_TYPE_SHIELD_BRAKER: {
							mHeavyShots[0] = new Shot(mShip1.position, false);
							mHeavyShots[0].mIsHeavyShot = true;
							mShots.add(mHeavyShots[0]);
							break;
						}
						case Shot.HEAVY_SHOT_TYPE_INVADER_BRAKER: {
							mHeavyShots[0] = new Shot(mShip1.position, false);
							mHeavyShots[0].mIsHeavyShot = true;
							mShots.add(mHeavyShots[0]);
							break;
						}

						case Shot.HEAVY_SHOT_TYPE_INVADER_SHIELD_BRAKER: {
							mHeavyShots[0] = new Shot(mShip1.position, false);
							mHeavyShots[0].mIsHeavyShot = true;
							mShots.add(mHeavyShots[0]);
							break;
						}
						case Shot.HEAVY_SHOT_TYPE_ATOMIC_BOMB: {
							mHeavyShots[0] = new Shot(mShip1.position, false);
							mHeavyShots[0].mIsHeavyShot = true;
							mShots.add(mHeavyShots[0]);
							break;
						}
						// The light spreads do not set mIsHeavyShot. They still hit invaders
						// through the heavy slots, but blocks treat them like normal shots. This
						// one fires three shots at x-1, x and x+1.
						case Shot.HEAVY_SHOT_TYPE_TRIPLE_LIGHT_SHOTS: {
							mHeavyShots[0] = new Shot(mShip1.position, false);
							mShots.add(mHeavyShots[0]);
							mHeavyShots[1] = new Shot(new Vector(mShip1.position.mX - 1, mShip1.position.mY, mShip1.position.mZ), false);
							mShots.add(mHeavyShots[1]);
							mHeavyShots[2] = new Shot(new Vector(mShip1.position.mX + 1, mShip1.position.mY, mShip1.position.mZ), false);
							mShots.add(mHeavyShots[2]);
							break;
						}
						// Five unflagged shots spread at x-2 to x+2 fill every heavy slot.
						case Shot.HEAVY_SHOT_TYPE_FIVE_LIGHT_SHOTS: {
							mHeavyShots[0] = new Shot(mShip1.position, false);
							mShots.add(mHeavyShots[0]);
							mHeavyShots[1] = new Shot(new Vector(mShip1.position.mX - 1, mShip1.position.mY, mShip1.position.mZ), false);
							mShots.add(mHeavyShots[1]);
							mHeavyShots[2] = new Shot(new Vector(mShip1.position.mX + 1, mShip1.position.mY, mShip1.position.mZ), false);
							mShots.add(mHeavyShots[2]);
							mHeavyShots[3] = new Shot(new Vector(mShip1.position.mX - 2, mShip1.position.mY, mShip1.position.mZ), false);
							mShots.add(mHeavyShots[3]);
							mHeavyShots[4] = new Shot(new Vector(mShip1.position.mX + 2, mShip1.position.mY, mShip1.position.mZ), false);
							mShots.add(mHeavyShots[4]);
							break;
						}
						// The triple heavy volleys fire three flagged shots at x-1, x and x+1.
						// Their behaviour on hits comes from mHeavyShotType in the two collision
						// methods.
						case Shot.HEAVY_SHOT_TYPE_TRIPLE_SHIELD_BRAKER_SHOTS: {
							mHeavyShots[0] = new Shot(mShip1.position, false);
							mHeavyShots[0].mIsHeavyShot = true;
							mShots.add(mHeavyShots[0]);
							mHeavyShots[1] = new Shot(new Vector(mShip1.position.mX - 1, mShip1.position.mY, mShip1.position.mZ), false);
							mHeavyShots[1].mIsHeavyShot = true;
							mShots.add(mHeavyShots[1]);
							mHeavyShots[2] = new Shot(new Vector(mShip1.position.mX + 1, mShip1.position.mY, mShip1.position.mZ), false);
							mHeavyShots[2].mIsHeavyShot = true;
							mShots.add(mHeavyShots[2]);
							break;
						}
						case Shot.HEAVY_SHOT_TYPE_TRIPLE_INVADER_BRAKER_SHOTS: {
							mHeavyShots[0] = new Shot(mShip1.position, false);
							mHeavyShots[0].mIsHeavyShot = true;
							mShots.add(mHeavyShots[0]);
							mHeavyShots[1] = new Shot(new Vector(mShip1.position.mX - 1, mShip1.position.mY, mShip1.position.mZ), false);
							mHeavyShots[1].mIsHeavyShot = true;
							mShots.add(mHeavyShots[1]);
							mHeavyShots[2] = new Shot(new Vector(mShip1.position.mX + 1, mShip1.position.mY, mShip1.position.mZ), false);
							mHeavyShots[2].mIsHeavyShot = true;
							mShots.add(mHeavyShots[2]);
							break;
						}
						case Shot.HEAVY_SHOT_TYPE_TRIPLE_INVADER_SHIELD_BRAKER_SHOTS: {
							mHeavyShots[0] = new Shot(mShip1.position, false);
							mHeavyShots[0].mIsHeavyShot = true;
							mShots.add(mHeavyShots[0]);
							mHeavyShots[1] = new Shot(new Vector(mShip1.position.mX - 1, mShip1.position.mY, mShip1.position.mZ), false);
							mHeavyShots[1].mIsHeavyShot = true;
							mShots.add(mHeavyShots[1]);
							mHeavyShots[2] = new Shot(new Vector(mShip1.position.mX + 1, mShip1.position.mY, mShip1.position.mZ), false);
							mHeavyShots[2].mIsHeavyShot = true;
							mShots.add(mHeavyShots[2]);
							break;
						}
						}
						numberOfShots--;
						if (mListener != null) {
							mListener.heavyShot();
						}
						// Restarts the cooldown with a fresh nanoTime reading, so the next normal
						// or heavy shot waits another 250 ms.
						mLastShotTime = System.nanoTime();
					}
				}
			}
		}
	}
}
