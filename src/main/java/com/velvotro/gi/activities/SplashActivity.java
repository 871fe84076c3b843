/*
 * Shows a landscape, full-screen splash screen that fades its layout in, holds it, fades it out,
 * and then opens the main menu. Control passes through nested animation listeners: the end of the
 * fade-in starts the fade-out, and the start of the fade-out launches a background thread. That
 * thread waits about one second, then starts the menu activity and finishes the splash. The thread
 * reference is kept in the field.
 */
package com.velvotro.gi.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;

import com.velvotro.gi.R;

// Der Splashscreen der beim Start der App angezeigt wird
public class SplashActivity extends Activity {	
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                
		// Window features have to be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		
		final LinearLayout ll = (LinearLayout) findViewById(R.id.splash_ll);
		
		// Fades from fully transparent to fully opaque over 1250 ms.
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1);
		fadeInAnimation.setDuration(1250);
		fadeInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
				fadeOutAnimation.setDuration(1250);
				// The 500 ms offset keeps the fully visible layout on screen before it starts to
				// fade.
				fadeOutAnimation.setStartOffset(500);
				fadeOutAnimation.setAnimationListener(new AnimationListener() {
					// Countdown for the waiting thread: from 1250, each pass subtracts 50 and
					// sleeps 50 ms until the value is 200 or less. That takes 21 passes, about
					// 1050 ms.
					int counter = 1250;

					@Override
					public void onAnimationEnd(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						thread = new Thread(new Runnable() {

							@Override
							public void run() {					
								while (counter > 200) {
									counter -= 50;
									try {
										Thread.sleep(50);
									} catch (Exception e) {
										
									}
								}
								// Left with Back or destroyed meanwhile: the menu stays closed.
								if (isFinishing() || isDestroyed()) {
									return;
								}
								// Reached only while the splash is still active; finishing
								// afterwards keeps the splash out of the back stack.
								startActivity(new Intent(SplashActivity.this, MainMenuActivity.class));
								finish();
							}
							
						});
						
						thread.start();
					}
					
				});
				
				ll.startAnimation(fadeOutAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		ll.startAnimation(fadeInAnimation);
	}
}
