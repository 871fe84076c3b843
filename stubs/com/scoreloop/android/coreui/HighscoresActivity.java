/*
 * Stand-in for the defunct Scoreloop highscore list: shows the scores submitted in this process
 * for the mode in the extra "mode" (default 0), best first.
 */
package com.scoreloop.android.coreui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.scoreloop.client.android.core.controller.ScoreController;

public class HighscoresActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1,
				ScoreController.getScores(getIntent().getIntExtra("mode", 0))));
		setContentView(list);
	}
}
