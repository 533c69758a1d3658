/* Stand-in for analytics screen tracking (no SDK on the classpath): logs only. */
package com.lorsato.club.analytics;

import android.util.Log;

public class ScreenTracker {
	public static void trackScreen(String screenName) {
		Log.d("Club", "Screen: " + screenName);
	}
}
