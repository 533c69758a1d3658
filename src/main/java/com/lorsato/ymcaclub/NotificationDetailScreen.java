/*
 * Displays a notification's MessagesHost fragment, titled from the "extra_Title" entry of the
 * intent's "extra_Bundle". onCreate reads the intent action once and records whether the launch
 * came from a push notification. For a push launch, back and up send the user to HomeScreen;
 * otherwise they simply close the screen.
 */
package com.lorsato.ymcaclub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.fragments.MessagesHost;
import com.lorsato.club.utility.FontUtils;

public class NotificationDetailScreen extends ActionBarActivity {
	
	private String notificationDetailTag = "NotificationDetailScreenTag";
	
	/**
	 * True only when the launching intent's action starts with "PushNotification"; onKeyDown and
	 * onOptionsItemSelected read it to choose the exit path.
	 */
	private boolean fromPushNotification = false;

	/**
	 * Finishes after starting HomeScreen, so this detail screen is not left beneath it.
	 */
	private synchronized void returnToHome() {
		Intent intent = new Intent(this, HomeScreen.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Notification Detail Screen");
		if (getIntent() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			fromPushNotification = false;
			try {
				String action = getIntent().getAction();
				// A null or empty action leaves the flag false. For example, the action
				// "PushNotification_7" matches the prefix, while any other non-empty action clears
				// the flag.
				if (!TextUtils.isEmpty(action)) {
					if (action.startsWith("PushNotification")) {
						fromPushNotification = true;
						Log.e("Club", "FROM PUSHNOTIFICATION");
					}
					else {
						fromPushNotification = false;
						Log.e("Club", "NOT FROM NOTIFICATION");
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();	
			}
			Bundle data = getIntent().getBundleExtra("extra_Bundle");
			String title = data.getString("extra_Title");
			// When the Bundle has no title, the action bar keeps its default title.
			if (!TextUtils.isEmpty(title)) {
				getSupportActionBar().setTitle(FontUtils.applyFont(this,title,"Roboto_Regular.ttf"));
			}
			
			// Adding only when the tag is absent avoids stacking a second fragment when the
			// activity is recreated.
			if (getSupportFragmentManager().findFragmentByTag(notificationDetailTag) == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(android.R.id.content, MessagesHost.newInstance(data),notificationDetailTag);
				transaction.commit();	
			}
		} else {
			finish();
		}
	}

	// When opened from a push notification, going back leads to the home screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && fromPushNotification) {
			returnToHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Mirrors the back-key rule: push launches go to HomeScreen, and other launches just
			// finish.
			if (fromPushNotification) {
				returnToHome();
			}
			else {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
