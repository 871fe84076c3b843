/*
 * Receives the outcome of a score submission from a Scoreloop request controller and updates a
 * dialog supplied by the caller. On failure it hides the progress indicator, shows not-submitted
 * and no-connection texts, and re-enables the dialog's buttons. On success it dismisses the
 * dialog, opens the Scoreloop highscores screen for the stored mode, and finishes the calling
 * activity. The button list must hold at least three entries, in the order retry, other mode,
 * back.
 */
package com.velvotro.gi.scoreloop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotro.gi.R;
import com.scoreloop.android.coreui.HighscoresActivity;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;

import java.util.List;

public class ScoreSubmitObserver implements RequestControllerObserver {
	private Activity mActivity;
	private ImageView mProgressIndicator;
	private Dialog mDialog;
	private LayoutInflater mInflater;
	private Typeface mTypeface;
	private Intent mIntent;
	/**
	 * Passed on as the "mode" extra of the highscores screen.
	 */
	private int mMode = 0;
	private TextView mHeader, mMessage;
	/**
	 * Read by position: index 0 is retry, 1 is other mode, 2 is back.
	 */
	private List<Button> mButtons;
	
	public ScoreSubmitObserver(Activity activity, ImageView progressIndicator, Dialog dialog, Intent intent, int mode, List<Button> buttons, TextView header, TextView message) {
		mActivity = activity;
		mProgressIndicator = progressIndicator;
		mDialog = dialog;
		mInflater = LayoutInflater.from(activity);
		mTypeface = Typeface.createFromAsset(activity.getAssets(), "font.ttf");
		mIntent = intent;
		mMode = mode;
		mButtons = buttons;
		mMessage = message;
		mHeader = header;
	}
	
	// Diese Methode wird von Scoreloop aufgerufen, wenn die Highscore nicht eingetragen werden konnte
	@Override
	public void requestControllerDidFail(RequestController controller, Exception exception) {
		mProgressIndicator.setVisibility(ImageView.INVISIBLE);	
		
		// Button und Texte anpassen
		mHeader.setText(R.string.highscore_not_submitted);
		mMessage.setText(R.string.no_connection);
		
		// Retry Button
		Button retryButton = mButtons.get(0);
		// White text together with clickability marks the button as usable again after the failed
		// attempt.
		retryButton.setTextColor(Color.WHITE);
		retryButton.setClickable(true);
		// Only this button gets a new label; the other two keep their current text.
		retryButton.setText(R.string.retry);
		
		// Anderen Modus
		Button otherModeButton = mButtons.get(1);
		otherModeButton.setTextColor(Color.WHITE);
		otherModeButton.setClickable(true);
		
		// Zurueck
		Button backButton = mButtons.get(2);
		backButton.setTextColor(Color.WHITE);
		backButton.setClickable(true);
	}

	// Diese Methode wird von Scoreloop aufgerufen, wenn die Highscore erfolgreich eingetragen wurde
	@Override
	public void requestControllerDidReceiveResponse(RequestController controller) {
		mProgressIndicator.setVisibility(ImageView.INVISIBLE);
		// The dialog is dismissed before the activity is left.
		mDialog.dismiss();
		
		Intent i = new Intent(mActivity, HighscoresActivity.class);
		i.putExtra("mode", mMode);
		mActivity.startActivity(i);
		// Finishing the caller means leaving the highscores screen does not return to it.
		mActivity.finish();
	}
}
