/*
 * Shows the level-choice screen in full-screen landscape and applies the shared font to its header
 * and three section labels through TypefaceFactory. The first section's layout has a click
 * listener that only writes a log line.
 */
package com.velvotro.gi.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.gi.R;
import com.velvotro.gi.tools.TypefaceFactory;

/**
 * Main mode menu with selection for all levels.
 * Levels are separated into 3 parts, the first, second and 
 * third.
 */

public class GalaxyDefenseMenuActivity extends Activity {
  
  private LinearLayout mFirstLayout;
  private TextView mFirstTextView, mSecondTextView, mThirdTextView, mHead;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The window feature and flags are set before setContentView, as Android requires for
    // requestWindowFeature.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_level);
    mFirstLayout = (LinearLayout) findViewById(R.id.first_levels);
    // Tapping the first section only logs; it starts nothing.
    mFirstLayout.setOnClickListener(new View.OnClickListener() {
      
      public void onClick(View v) {
        Log.d("GalaxyDefenseMenuActivity", "clicked layout");
      }
    });
    mHead = (TextView) findViewById(R.id.header);
    mFirstTextView = (TextView)findViewById(R.id.first_levels_text);
    mSecondTextView = (TextView)findViewById(R.id.second_levels_text);
    mThirdTextView = (TextView)findViewById(R.id.third_levels_text);
    // Passes this activity's assets to the factory ahead of the four per-label calls.
    TypefaceFactory.setTypeface(getAssets(), null);
    TypefaceFactory.setFontToTextView(mFirstTextView);
    TypefaceFactory.setFontToTextView(mSecondTextView);
    TypefaceFactory.setFontToTextView(mThirdTextView);
    TypefaceFactory.setFontToTextView(mHead);
    
}
  
}
