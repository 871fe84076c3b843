/*
 * Plays the game's sound effects and vibrations and controls a looping background soundtrack. A
 * single lazily built instance loads eight effect clips from the assets into one SoundPool and
 * keeps their ids. The play methods look those ids up and read two shared preferences on every
 * call, so a settings change applies to the next sound. The soundtrack lives in a separate static
 * MediaPlayer that the static start, pause and stop methods create on demand, so it works without
 * the effect instance. dispose() releases both and clears the singleton, and the next get() loads
 * the clips again.
 */
package com.velvotro.gi.sound;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velvotro.gi.R;

/**
 * Simple class used statically to play sound effects.
 *
 */
public class SoundManager {
    private String TAG = SoundManager.class.getSimpleName();

    /**
     * Cached instance handed out by get() and cleared by dispose().
     */
    private static SoundManager sSoundManager;
    private SoundPool mSoundPool;
    /**
     * Sound ids returned by SoundPool.load, one per clip, each passed back to play() later.
     */
    private int mInvaderShotId;
    private int mShipShotId;
    private int mHeavyShotId;
    private int mGameOverId;
    private int mInvaderExplosionId;
    private int mBigInvaderExplosionId;
    private int mShipExplosionId;
    private int mAtomicExplosionId;
    private AudioManager mAudioManager;
    private SharedPreferences mSharedPreferences;
    private Vibrator mVibrator;
    // To have a possibility to get the instance of the MediaPlayer
    /*package local*/
    static MediaPlayer mMediaPlayer;


    /**
     * Codes accepted by playExplosionSound; any other value neither plays nor vibrates.
     */
    public static final int INVADER_EXPLOSION = 1;
    public static final int BIG_INVADER_EXPLOSION = 2;
    public static final int SHIP_EXPLOSION = 3;
    public static final int ATOMIC_EXPLOSION = 4;

    private SoundManager(Activity activity) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // FIXME dynamic maxStream and volume management :)
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mAudioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // Each clip is opened by asset path and loaded at priority 1. Any failure is logged and
        // rethrown unchecked, so get() throws and leaves the singleton null for a later retry.
        try {
            AssetFileDescriptor afd;

            afd = activity.getAssets().openFd("sounds/shot_invader.wav");
            mInvaderShotId = mSoundPool.load(afd, 1);

            afd = activity.getAssets().openFd("sounds/shot_ship.wav");
            mShipShotId = mSoundPool.load(afd, 1);

            afd = activity.getAssets().openFd("sounds/heavy_shot.wav");
            mHeavyShotId = mSoundPool.load(afd, 1);

            afd = activity.getAssets().openFd("sounds/game_over.ogg");
            mGameOverId = mSoundPool.load(afd, 1);

            afd = activity.getAssets().openFd("sounds/invader_explosion.ogg");
            mInvaderExplosionId = mSoundPool.load(afd, 1);

            afd = activity.getAssets().openFd("sounds/big_invader_explosion.wav");
            mBigInvaderExplosionId = mSoundPool.load(afd, 1);

            afd = activity.getAssets().openFd("sounds/ship_explosion.ogg");
            mShipExplosionId = mSoundPool.load(afd, 1);

            afd = activity.getAssets().openFd("sounds/atomic_explosion.wav");
            mAtomicExplosionId = mSoundPool.load(afd, 1);

        } catch (Exception e) {
            Log.e(TAG, "couldn't load sound", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the instance on the first call from that activity's assets and services. Later calls
     * return the same object and ignore their argument until dispose() clears it.
     */
    public static SoundManager get(Activity pActivity) {
        if (sSoundManager == null) {
            sSoundManager = new SoundManager(pActivity);
        }
        return sSoundManager;
    }

    // Which sound should be played depends on the shot.
    public void playShotSound(boolean pIsInvader) {
        // Sound is opt-in: with no stored "playSound" value nothing plays. The play() arguments
        // give the same volume on left and right, priority 1, loop 0 (play once) and rate 1
        // (normal speed).
        if (mSharedPreferences.getBoolean("playSound", false)) {
            int streamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (pIsInvader) {
                mSoundPool.play(mInvaderShotId, streamVolume, streamVolume, 1, 0, 1f);
            } else {
                mSoundPool.play(mShipShotId, streamVolume, streamVolume, 1, 0, 1f);
            }
        }
    }

    public void playHeavySound() {
        if (mSharedPreferences.getBoolean("playSound", false)) {
            int streamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mSoundPool.play(mHeavyShotId, streamVolume, streamVolume, 1, 0, 1f);
        }
        // Vibration is on unless "vibrate" was stored as false; the heavy shot buzzes for 150 ms.
        if (mSharedPreferences.getBoolean("vibrate", true)) {
            mVibrator.vibrate(150);
        }
    }

    public void playGameOverSound() {
        if (mSharedPreferences.getBoolean("playSound", false)) {
            int streamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mSoundPool.play(mGameOverId, streamVolume, streamVolume, 1, 0, 1f);
        }
        if (mSharedPreferences.getBoolean("vibrate", true)) {
            // The pattern starts with a 0 ms delay, then alternates 50 ms on and 25 ms off. The -1
            // repeat index plays it once.
            mVibrator.vibrate(new long[]{0, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50, 25, 50}, -1);
        }
    }

    public void playExplosionSound(int pWhichExplosion) {
        // Read once before the switch for whichever case runs, even when sound is off.
        int streamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Stronger explosions vibrate longer: invader 50 ms, big invader 80, ship 200, atomic 800.
        // Each case checks sound and vibration independently, so either can be on without the
        // other.
        switch (pWhichExplosion) {
            case INVADER_EXPLOSION:
                if (mSharedPreferences.getBoolean("playSound", false)) {
                    mSoundPool.play(mInvaderExplosionId, streamVolume, streamVolume, 1, 0, 1f);
                }
                if (mSharedPreferences.getBoolean("vibrate", true)) {
                    mVibrator.vibrate(50);
                }
                break;
            case BIG_INVADER_EXPLOSION:
                if (mSharedPreferences.getBoolean("playSound", false)) {
                    mSoundPool.play(mBigInvaderExplosionId, streamVolume, streamVolume, 1, 0, 1f);
                }
                if (mSharedPreferences.getBoolean("vibrate", true)) {
                    mVibrator.vibrate(80);
                }
                break;
            case SHIP_EXPLOSION:
                if (mSharedPreferences.getBoolean("playSound", false)) {
                    mSoundPool.play(mShipExplosionId, streamVolume, streamVolume, 1, 0, 1f);
                }
                if (mSharedPreferences.getBoolean("vibrate", true)) {
                    mVibrator.vibrate(200);
                }
                break;
            case ATOMIC_EXPLOSION:
                if (mSharedPreferences.getBoolean("playSound", false)) {
                    mSoundPool.play(mAtomicExplosionId, streamVolume, streamVolume, 1, 0, 1f);
                }
                if (mSharedPreferences.getBoolean("vibrate", true)) {
                    mVibrator.vibrate(800);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This releases the pool and the soundtrack player and forgets this instance, so the next
     * get() builds a new one.
     */
    public void dispose() {
        mSoundPool.release();
        sSoundManager = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Both calls go through getMediaPlayer, so the first creates the player from the raw
     * soundtrack resource and the second reuses it; looping is set before start.
     */
    public static void startSoundtrack(Activity pActivity) {
        getMediaPlayer(pActivity).setLooping(true);
        getMediaPlayer(pActivity).start();
    }

    public static void stopSoundtrack(Context pActivity) {
        try {
            // If no player exists yet, one is created here only to be stopped and released. If
            // stop or release throws, the warning is logged and mMediaPlayer keeps its old
            // reference.
            getMediaPlayer(pActivity).stop();
            getMediaPlayer(pActivity).release();
            // A released player can't be reused, so the next start creates a new one
            mMediaPlayer = null;
        } catch (Exception e) {
            Log.w("SoundManager", "error while stoping soundtrack", e);
        }
    }

    public static void pauseSoundtrack(Context pActivity) {
        try {
            // Pausing keeps the player and its position, so a later startSoundtrack resumes on the
            // same object.
            getMediaPlayer(pActivity).pause();
        } catch (Exception e) {
            Log.w("SoundManager", "error while pausing soundtrack", e);
        }
    }

    /**
     * Creates the shared player lazily and caches it in the static field. dispose() and
     * stopSoundtrack() set it back to null, so the next call creates a fresh one.
     */
    private static MediaPlayer getMediaPlayer(Context pActivity) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(pActivity, R.raw.soundtrack);
        }
        return mMediaPlayer;
    }
}
