/* Stand-in for the analytics SDK (none on the classpath): logs only. */
package com.lorsato.club.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsManager {
	public static void initialize(Context context) {
		Log.d("Club", "Analytics initialized for " + context.getPackageName());
	}
}
