/*
 * Stand-in for the madvertise ad banner. No ad server is reachable, so it loads nothing and tells
 * its listener that no ad loaded.
 */
package de.madvertise.dev.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MadView extends View {
	public interface MadViewCallbackListener {
		void onLoaded(boolean success, MadView madView);
	}

	public MadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMadViewCallbackListener(final MadViewCallbackListener listener) {
		post(() -> listener.onLoaded(false, this));
	}
}
