package com.lorsato.ymcaclub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/** Launcher screen: shows the splash layout, then opens HomeScreen after a short delay. */
public class SplashScreen extends Activity {

	private final Handler handler = new Handler();
	private Runnable delay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		delay = new SplashDelayRunnable(this);
		handler.postDelayed(delay, 2000);
	}

	/** Opens HomeScreen and closes the splash. */
	void startMainScreen(boolean finishOnly) {
		startActivity(new Intent(this, HomeScreen.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(delay);
		super.onDestroy();
	}
}
