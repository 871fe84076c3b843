/*
 * Shows a full-screen landscape menu that starts the game at one of three difficulty levels, opens
 * the highscores screen, toggles background music and hosts an ad view. The default shared
 * preferences hold the state that other screens also read: "playSound" drives the sound icon and
 * soundtrack calls in the click handler, onPause and onResume, while "hasPlayed" and "thxShown"
 * decide when the thanks dialog appears. onResume restores the difficulty buttons that a click had
 * disabled, so a return from the game makes the menu usable again.
 */
package com.velvotro.gi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotro.gi.R;
import com.velvotro.gi.sound.SoundManager;
import com.scoreloop.android.coreui.HighscoresActivity;

import de.madvertise.dev.android.MadView;
import de.madvertise.dev.android.MadView.MadViewCallbackListener;

public class ClassicMenuActivity extends Activity implements MadViewCallbackListener{
	/**
	 * Multipliers sent to MainGameActivity as the float extra "difficulty"; the easy, medium and
	 * hard buttons pick 0.66, 1.0 and 1.5.
	 */
	public static final float	EASY				= 0.66f;
	public static final float	MEDIUM				= 1.0f;
	public static final float	HARD				= 1.5f;

	private SharedPreferences	mSharedPreferences;
	private Button						mMedium;
	private Button						mEasy;
	private Button						mHard;
	private ImageButton				mHighscores;
	private ImageButton				mSound;
	private Typeface					mTypeface;
	/**
	 * Replaced by a new dialog on each showThx call; onResume checks it to avoid stacking a second
	 * dialog over one still showing.
	 */
	private Dialog						mDialog;
	private LayoutInflater			mInflater;
	private MadView					mMadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so these calls
		// come first.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classic_menu);
		mMadView = (MadView) findViewById(R.id.madad);
		// Lets onLoaded show or hide the ad once loading ends.
		mMadView.setMadViewCallbackListener(this);
		mInflater = LayoutInflater.from(this);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		
		mEasy = (Button) findViewById(R.id.classic_easy_button);
		mMedium = (Button) findViewById(R.id.classic_medium_button);
		mHard = (Button) findViewById(R.id.classic_hard_button);
		mHighscores = (ImageButton) findViewById(R.id.classic_highscores_button);
		mSound = (ImageButton) findViewById(R.id.classic_sound_button);
		
		mEasy.setTypeface(mTypeface);
		mMedium.setTypeface(mTypeface);
		mHard.setTypeface(mTypeface);
		
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built for every click but only started by the three difficulty cases.
				Intent intent = new Intent(ClassicMenuActivity.this, MainGameActivity.class);

				switch (v.getId()) {
				case R.id.classic_easy_button:
					// The chosen button shows a wait message while the other two turn gray;
					// onResume restores the labels and colours.
					mEasy.setText(R.string.please_wait2);
					mMedium.setTextColor(Color.GRAY);
					mHard.setTextColor(Color.GRAY);

					// Disables all three buttons so a second tap cannot launch another game before
					// this one opens.
					setButtonsInactive();
					intent.putExtra("difficulty", EASY);
					startActivity(intent);
					break;
				case R.id.classic_medium_button:
					mEasy.setTextColor(Color.GRAY);
					mMedium.setText(R.string.please_wait2);
					mHard.setTextColor(Color.GRAY);

					setButtonsInactive();
					intent.putExtra("difficulty", MEDIUM);
					startActivity(intent);
					break;
				case R.id.classic_hard_button:
					mEasy.setTextColor(Color.GRAY);
					mMedium.setTextColor(Color.GRAY);
					mHard.setText(R.string.please_wait2);

					setButtonsInactive();
					intent.putExtra("difficulty", HARD);
					startActivity(intent);
					break;
				case R.id.classic_highscores_button:
					Intent highscoresIntent = new Intent(ClassicMenuActivity.this, HighscoresActivity.class);
					startActivity(highscoresIntent);
					break;
				case R.id.classic_sound_button:
					// Flips "playSound": when it was true the icon turns off and the soundtrack
					// pauses; otherwise it is set true and the soundtrack starts. A missing key
					// counts as false, so the first tap turns sound on.
					Editor editor = mSharedPreferences.edit();
					if (mSharedPreferences.getBoolean("playSound", false)) {
						editor.putBoolean("playSound", false);
						mSound.setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
						SoundManager.get(ClassicMenuActivity.this);
						SoundManager.pauseSoundtrack(ClassicMenuActivity.this);
					} else {
						editor.putBoolean("playSound", true);
						mSound.setImageDrawable(getResources().getDrawable(R.drawable.sound));
						// Any exception while starting the soundtrack is dropped, so the
						// preference and icon still change to "on".
						try {
							SoundManager.get(ClassicMenuActivity.this);
							SoundManager.startSoundtrack(ClassicMenuActivity.this);
						} catch (Exception e) {}
					}
					// Saves the flipped flag only after the soundtrack call, whichever branch ran.
					editor.commit();
					break;
				}
			}
		};

		mEasy.setOnClickListener(listener);
		mMedium.setOnClickListener(listener);
		mHard.setOnClickListener(listener);
		mHighscores.setOnClickListener(listener);
		mSound.setOnClickListener(listener);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only when sound is on and "adsShown" is false or unset; otherwise the music is
		// left as it is.
		if (mSharedPreferences.getBoolean("playSound", false) && !mSharedPreferences.getBoolean("adsShown", false)) {
			SoundManager.get(this);
			SoundManager.pauseSoundtrack(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The thanks dialog appears only after "hasPlayed" is set, and on every resume until
		// "thxShown" is set, unless it is still open.
		if(mSharedPreferences.getBoolean("hasPlayed", false) && !mSharedPreferences.getBoolean("thxShown", false)
				&& (mDialog == null || !mDialog.isShowing())) {
			showThx();
		}
		
		mHard.setTextColor(Color.WHITE);
		mEasy.setTextColor(Color.WHITE);
		mMedium.setTextColor(Color.WHITE);
		// Fixed labels undo the wait message set in the click handler.
		mHard.setText("Hard");
		mEasy.setText("Easy");
		mMedium.setText("Medium");
		
		mMedium.setClickable(true);
		mHard.setClickable(true);
		mEasy.setClickable(true);
		
		// Syncs the icon with the stored flag; when sound is off the soundtrack is also stopped,
		// not just paused.
		if (mSharedPreferences.getBoolean("playSound", false)) {
			mSound.setImageDrawable(getResources().getDrawable(R.drawable.sound));
		} else {
			mSound.setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
			SoundManager.get(this);
			SoundManager.stopSoundtrack(this);
		}
	}
	
	/**
	 * Each call inflates a fresh layout and builds a new dialog, storing it in mDialog so the
	 * button handlers can dismiss it.
	 */
	private void showThx() {
		View view = mInflater.inflate(R.layout.thx_user_dialog,null);
		
		TextView text = (TextView) view.findViewById(R.id.thx_user_text);
		text.setTypeface(mTypeface);
		
		Button rate = (Button) view.findViewById(R.id.thx_user_rate_button);
		rate.setTypeface(mTypeface);
		rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velvotro.gi"));
				// If no activity can handle the store link, the error is ignored and the dialog
				// still closes and is marked as shown.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {}
				mDialog.dismiss();
				Editor editor = mSharedPreferences.edit();
				editor.putBoolean("thxShown", true);
				editor.commit();
			}
		});
		
		Button later = (Button) view.findViewById(R.id.thx_user_later_button);
		later.setTypeface(mTypeface);
		later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only dismisses, leaving "thxShown" false, so the dialog returns on the next
				// resume.
				mDialog.dismiss();
			}
		});
		
		Button no = (Button) view.findViewById(R.id.thx_user_no_button);
		no.setTypeface(mTypeface);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the dialog as shown without opening the store, so it does not come back.
				mDialog.dismiss();
				Editor editor = mSharedPreferences.edit();
				editor.putBoolean("thxShown", true);
				editor.commit();
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();
	}
	
	private void setButtonsInactive() {
		mMedium.setClickable(false);
		mHard.setClickable(false);
		mEasy.setClickable(false);
	}

	@Override
	public void onLoaded(boolean success, MadView madView) {
		if(success) {
			mMadView.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE hides the ad but keeps its space in the layout.
			mMadView.setVisibility(View.INVISIBLE);
		}
	}
}
