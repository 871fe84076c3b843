/*
 * Robolectric tests that drive the app's menu activities and check which activity each button
 * starts, what extras the intent carries and how the screen looks afterwards. Each test builds its
 * activity with Robolectric, clicks views by resource id and reads the started intent back from
 * the activity's shadow. Tests that need to pause and resume later use buildActivity(...).setup()
 * so they keep the controller. The splash test has no click to wait on, so it pumps the main
 * looper in a loop. A preference that changes what the menu shows must be written before the
 * activity is set up.
 */
package com.velvotro.gi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.scoreloop.android.coreui.HighscoresActivity;
import com.velvotro.gi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Pops the next intent the activity started and returns its target class name. Each call
	 * consumes one intent, so two clicks in one test need two calls in click order. If nothing was
	 * started, getNextStartedActivity gives null and this throws NullPointerException.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashFadesThenOpensMainMenuAndFinishes() throws Exception {
		Activity splash = Robolectric.setupActivity(SplashActivity.class);
		// The wait thread opens the menu and then finishes the splash.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			// Each round moves the main looper's clock 100 ms ahead and then sleeps 50 ms of real
			// time so the other thread can run. After at most 100 rounds (10 s of looper time) the
			// assertions run anyway.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		// isFinishing is true once finish() was called, so this shows the splash closed itself
		// after starting the menu.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainMenuOpensClassicAndGalaxyDefense() {
		Activity menu = Robolectric.setupActivity(MainMenuActivity.class);
		menu.findViewById(R.id.classic_button).performClick();
		// Both clicks go to the same activity, and started() pops intents in order, so this sees
		// the classic menu's intent and the next assertion sees the galaxy defense one.
		assertEquals(ClassicMenuActivity.class.getName(), started(menu));
		menu.findViewById(R.id.galaxy_defense_button).performClick();
		assertEquals(GalaxyDefenseMenuActivity.class.getName(), started(menu));
	}

	@Test
	public void hardStartsGameAndButtonsComeBackOnResume() {
		ActivityController<ClassicMenuActivity> controller = Robolectric.buildActivity(ClassicMenuActivity.class).setup();
		Activity menu = controller.get();
		Button hard = (Button) menu.findViewById(R.id.classic_hard_button);
		hard.performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainGameActivity.class.getName(), game.getComponent().getClassName());
		// Hard is passed to the game as the float extra "difficulty" equal to 1.5. The default 0
		// would be read if the extra were missing, and delta 0 requires an exact match.
		assertEquals(1.5f, game.getFloatExtra("difficulty", 0), 0);
		// While the game starts, the pressed button shows please_wait2 and all three difficulty
		// buttons are made unclickable.
		assertEquals(menu.getString(R.string.please_wait2), hard.getText().toString());
		for (int id : new int[] { R.id.classic_easy_button, R.id.classic_medium_button, R.id.classic_hard_button }) {
			assertFalse(menu.findViewById(id).isClickable());
		}
		// Pausing and resuming the same activity, as when coming back from the game, must restore
		// the "Hard" label and make every difficulty button clickable again.
		controller.pause().resume();
		assertEquals("Hard", hard.getText().toString());
		for (int id : new int[] { R.id.classic_easy_button, R.id.classic_medium_button, R.id.classic_hard_button }) {
			assertTrue(menu.findViewById(id).isClickable());
		}
	}

	@Test
	public void highscoresOpensList() {
		Activity menu = Robolectric.setupActivity(ClassicMenuActivity.class);
		menu.findViewById(R.id.classic_highscores_button).performClick();
		// The click opens HighscoresActivity, which lists the scores ScoreController holds for the
		// "mode" extra, best first.
		assertEquals(HighscoresActivity.class.getName(), started(menu));
	}

	@Test
	public void thanksDialogShowsAfterAWaveUntilNo() {
		// Seeding hasPlayed before setup makes the menu show the thanks dialog while it is
		// created. SimulationTest shows that clearing a wave sets this same flag.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("hasPlayed", true).commit();
		ActivityController<ClassicMenuActivity> controller = Robolectric.buildActivity(ClassicMenuActivity.class).setup();
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertTrue(thanks.isShowing());
		assertNotNull(thanks.findViewById(R.id.thx_user_text));
		// Clicking the dialog's no button must dismiss it.
		thanks.findViewById(R.id.thx_user_no_button).performClick();
		assertFalse(thanks.isShowing());
		controller.pause().resume();
		// Only one dialog was ever shown, so after No the resume does not bring the thanks dialog
		// back.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void adViewHiddenWhenNoAdLoads() {
		Activity menu = Robolectric.setupActivity(ClassicMenuActivity.class);
		// Idling runs posted callbacks. The ad view posts a failed-load report to its listener,
		// and the menu reacts by making the view INVISIBLE.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.madad).getVisibility());
	}

	@Test
	public void levelMenuUsesGameFont() {
		Activity levels = Robolectric.setupActivity(GalaxyDefenseMenuActivity.class);
		// The header must use a typeface other than Typeface.DEFAULT, and the level text must use
		// an equal one, so both views share the loaded game font.
		Typeface font = ((TextView) levels.findViewById(R.id.header)).getTypeface();
		assertNotNull(font);
		assertNotEquals(Typeface.DEFAULT, font);
		assertEquals(font, ((TextView) levels.findViewById(R.id.first_levels_text)).getTypeface());
	}
}
