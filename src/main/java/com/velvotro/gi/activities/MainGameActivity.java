/*
 * Runs one classic round. onCreate builds a Simulation from the difficulty extra and from the
 * equipment and heavy-shot count saved in preferences, registers this activity as GameListener and
 * SimulationListener, and hands the GL view to GameActivity, which then calls setup and
 * mainLoopIteration on its GL thread. Each frame turns the current touch into ship movement or a
 * shot, advances the simulation and draws it. The simulation calls back for sounds, heavy-shot
 * use, button state and game over, and the view changes those callbacks cause are posted to the UI
 * thread. Game over adds the score to the stored coins and shows a dialog to submit the score,
 * replay, buy equipment or exit.
 */
package com.velvotro.gi.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.scoreloop.client.android.core.controller.ScoreController;
import com.velvotro.gi.R;
import com.velvotro.gi.base.GameActivity;
import com.velvotro.gi.base.GameListener;
import com.velvotro.gi.rendering.PointRenderer;
import com.velvotro.gi.scoreloop.ScoreSubmitObserver;
import com.velvotro.gi.simulation.Shot;
import com.velvotro.gi.simulation.Simulation;
import com.velvotro.gi.simulation.SimulationListener;
import com.velvotro.gi.sound.SoundManager;

import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The classic game: frames from GameActivity drive the Simulation, which reports back through
 * SimulationListener on the GL thread.
 */
public class MainGameActivity extends GameActivity implements GameListener, SimulationListener {
	private SharedPreferences mSharedPreferences;
	private Simulation mSimulation;
	private final PointRenderer mRenderer = new PointRenderer();
	private SoundManager mSoundManager;
	private Button mHeavyShotButton;
	private TextView mShotCount;
	private float mDifficulty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws, so the window
		// is set up before the layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mSoundManager = SoundManager.get(this);
		// Without the extra the game runs at MEDIUM, and the same float later picks the score mode
		// in showGameOverDialog.
		mDifficulty = getIntent().getFloatExtra("difficulty", ClassicMenuActivity.MEDIUM);

		mSimulation = new Simulation(mDifficulty, this);
		// The listener and the saved settings are set before mSimulate turns on and before the GL
		// view starts, so the first frame already reports to this activity.
		mSimulation.mListener = this;
		// The equipment saved by EquipmentSelectionActivity.
		mSimulation.mHeavyShotType = mSharedPreferences.getInt(EquipmentSelectionActivity.HEAVY_SHOT, Shot.NO_HEAVY_SHOT);
		// When nothing is saved, the Simulation keeps its own default power.
		mSimulation.mShootingPowerNeeded = mSharedPreferences.getInt(EquipmentSelectionActivity.POWER_NEEDED,
				mSimulation.mShootingPowerNeeded);
		// shotCountKey reads mHeavyShotType, so this has to follow the heavy shot type assignment
		// above; a missing count reads as 0.
		mSimulation.numberOfShots = mSharedPreferences.getInt(shotCountKey(), 0);
		mSimulation.mSimulate = true;

		mShotCount = (TextView) findViewById(R.id.shotcount);
		mHeavyShotButton = (Button) findViewById(R.id.btn_heavy_shot);
		mHeavyShotButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSimulation.heavyShot();
			}
		});
		// The listener is set before the view because setRenderer starts the GL thread, and
		// GameActivity skips setup while its listener is still null.
		setGameListener(this);
		setGLSurfaceView((GLSurfaceView) findViewById(R.id.game_view));
	}

	/**
	 * The key joins the heavy shot type and SHOT_COUNT, so type 1 gives the key "1count" that the
	 * tests read.
	 */
	private String shotCountKey() {
		return mSimulation.mHeavyShotType + EquipmentSelectionActivity.SHOT_COUNT;
	}

	@Override
	public void setup(GameActivity game, GL10 gl) {
		mRenderer.setup(gl);
	}

	/**
	 * A touch on the left third moves the ship left, on the right third right, in the middle it
	 * fires.
	 */
	@Override
	public void mainLoopIteration(GameActivity game, GL10 gl) {
		float deltaTime = game.getDeltaTime();
		if (game.isTouched()) {
			// On a 900 pixel wide view the thirds end at 300 and 600: x 100 moves left, x 800
			// moves right, and x 450, or exactly 300 or 600, fires.
			float third = game.getViewportWidth() / 3f;
			if (game.getTouchX() < third) {
				mSimulation.moveShipLeft(deltaTime, 1);
			} else if (game.getTouchX() > 2 * third) {
				mSimulation.moveShipRight(deltaTime, 1);
			} else {
				mSimulation.shot();
			}
		}
		// The simulation advances every frame, touched or not.
		mSimulation.update(deltaTime);
		mRenderer.render(gl, mSimulation);
	}

	@Override
	public void shot(boolean isInvaderShot) {
		mSoundManager.playShotSound(isInvaderShot);
	}

	@Override
	public void explosion(int whichExplosion, boolean byHeavyShot) {
		mSoundManager.playExplosionSound(whichExplosion);
	}

	@Override
	public void heavyShot() {
		mSoundManager.playHeavySound();
		Editor editor = mSharedPreferences.edit();
		// Reads the stored count for the current type (0 if missing) and writes it back one lower,
		// so the equipment screen sees what is left.
		editor.putInt(shotCountKey(), mSharedPreferences.getInt(shotCountKey(), 0) - 1);
		editor.commit();
	}

	@Override
	public void notifyFireButtonTextViewChange(final int visibility, final int shotCount) {
		// The simulation calls this off the UI thread, and views may only change on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHeavyShotButton.setVisibility(visibility);
				mShotCount.setText(String.valueOf(shotCount));
			}
		});
	}

	@Override
	public void gameOver() {
		mSoundManager.playGameOverSound();
		Editor editor = mSharedPreferences.edit();
		// The score is added to the saved coins and committed before the dialog appears, so 100
		// coins and a score of 50 leave 150 whichever button is chosen.
		editor.putInt("coins", mSharedPreferences.getInt("coins", 0) + mSimulation.mScore);
		editor.commit();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showGameOverDialog();
			}
		});
	}

	private void showGameOverDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.game_over_dialog, null);
		final ImageView progress = (ImageView) view.findViewById(R.id.game_over_progress_indicator);
		final TextView header = (TextView) view.findViewById(R.id.game_over_header);
		final TextView score = (TextView) view.findViewById(R.id.game_over_score);
		score.setText(getString(R.string.your_score) + " " + mSimulation.mScore);
		final Button submit = (Button) view.findViewById(R.id.game_over_button_submit);
		final Button replay = (Button) view.findViewById(R.id.game_over_button_replay);
		final Button buy = (Button) view.findViewById(R.id.game_over_button_buy);
		final Button exit = (Button) view.findViewById(R.id.game_over_button_exit);
		// The buttons a submit disables and ScoreSubmitObserver enables again on failure.
		final List<Button> submitButtons = Arrays.asList(submit, replay, exit);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		// Not cancelable, so Back can't close the dialog without one of its four choices.
		builder.setCancelable(false);
		final Dialog dialog = builder.create();

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.game_over_button_submit:
					for (Button button : submitButtons) {
						button.setTextColor(Color.GRAY);
						button.setClickable(false);
					}
					progress.setVisibility(View.VISIBLE);
					// Modes 0, 1 and 2 are easy, medium and hard.
					int mode = mDifficulty == ClassicMenuActivity.EASY ? 0
							: mDifficulty == ClassicMenuActivity.HARD ? 2 : 1;
					// The mode goes both to the submission and to the observer, which also gets
					// the dialog, the views to update and the buttons to turn on again.
					new ScoreController(MainGameActivity.this, new ScoreSubmitObserver(MainGameActivity.this, progress,
							dialog, getIntent(), mode, submitButtons, header, score))
							.submitScore(mSimulation.mScore, mode);
					break;
				case R.id.game_over_button_replay:
					dialog.dismiss();
					// Replay starts this same intent, with the same difficulty, as a new game and
					// finishes this one; the dialog is dismissed first so its window closes with
					// the activity.
					startActivity(getIntent());
					finish();
					break;
				case R.id.game_over_button_buy:
					// Buy neither dismisses the dialog nor finishes, so the dialog is still there
					// on return from the equipment screen.
					startActivity(new Intent(MainGameActivity.this, EquipmentSelectionActivity.class));
					break;
				case R.id.game_over_button_exit:
					dialog.dismiss();
					finish();
					break;
				}
			}
		};
		submit.setOnClickListener(listener);
		replay.setOnClickListener(listener);
		buy.setOnClickListener(listener);
		exit.setOnClickListener(listener);
		dialog.show();
	}
}
