/*
 * Shows the main menu full screen in landscape, and each of its two buttons starts a menu activity
 * while this menu stays on the back stack.
 */
package com.velvotro.gi.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.velvotro.gi.R;

/**
 * The main menu: Classic opens the classic menu, Galaxy Defense the level menu.
 */
public class MainMenuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are set before super.onCreate and setContentView, which
		// they must precede.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		findViewById(R.id.classic_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenuActivity.this, ClassicMenuActivity.class));
			}
		});
		findViewById(R.id.galaxy_defense_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenuActivity.this, GalaxyDefenseMenuActivity.class));
			}
		});
	}
}
