/*
 * Robolectric tests of the classic menu's sound button and of SoundManager's shared instance. One
 * test checks that each click flips the playSound preference, swaps the button's drawable and
 * starts or stops the static media player. The other checks that get() hands out a new manager
 * once the old one is disposed.
 */
package com.velvotro.gi.sound;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ImageButton;

import com.velvotro.gi.R;
import com.velvotro.gi.activities.ClassicMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundToggleTest {
	@Test
	public void soundButtonFlipsSettingIconAndSoundtrack() {
		// Robolectric's media player needs info for a data source before it can prepare. This
		// provider gives every source a 2000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The player is static and outlives a test, so it is cleared here to make the menu create
		// a fresh one under the provider above.
		SoundManager.mMediaPlayer = null;
		Activity menu = Robolectric.setupActivity(ClassicMenuActivity.class);
		ImageButton sound = (ImageButton) menu.findViewById(R.id.classic_sound_button);

		// The first click turns sound on: the preference becomes true, the icon becomes sound and
		// the soundtrack plays. The second click reverses all three.
		sound.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("playSound", false));
		assertEquals(R.drawable.sound, shadowOf(sound.getDrawable()).getCreatedFromResId());
		assertTrue(SoundManager.mMediaPlayer.isPlaying());

		sound.performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("playSound", true));
		assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
		assertFalse(SoundManager.mMediaPlayer.isPlaying());
	}

	@Test
	public void disposedSoundManagerIsNotHandedOutAgain() {
		Activity menu = Robolectric.setupActivity(ClassicMenuActivity.class);
		SoundManager released = SoundManager.get(menu);
		// After dispose() the cached manager must be dropped, so the next get() builds a new one
		// instead of returning the released manager.
		released.dispose();
		assertNotSame(released, SoundManager.get(menu));
	}
}
