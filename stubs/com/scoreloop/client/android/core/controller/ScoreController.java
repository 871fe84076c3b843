/*
 * Stand-in for the defunct Scoreloop highscore service: submits a score for a game mode. The
 * scores are kept in memory for this process; without an active network connection the
 * submission fails with an exception, as it would against the server.
 */
package com.scoreloop.client.android.core.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreController extends RequestController {
	private static final Map<Integer, List<Integer>> sScores = new HashMap<Integer, List<Integer>>();
	private final Context mContext;

	public ScoreController(Context context, RequestControllerObserver observer) {
		super(observer);
		mContext = context;
	}

	public void submitScore(int score, int mode) {
		NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			mObserver.requestControllerDidFail(this, new IOException("no network connection"));
			return;
		}
		synchronized (sScores) {
			List<Integer> scores = sScores.get(mode);
			if (scores == null) {
				scores = new ArrayList<Integer>();
				sScores.put(mode, scores);
			}
			scores.add(score);
		}
		mObserver.requestControllerDidReceiveResponse(this);
	}

	/** The submitted scores of a mode, best first. */
	public static List<Integer> getScores(int mode) {
		synchronized (sScores) {
			List<Integer> scores = new ArrayList<Integer>();
			if (sScores.containsKey(mode)) {
				scores.addAll(sScores.get(mode));
			}
			Collections.sort(scores, Collections.reverseOrder());
			return scores;
		}
	}
}
