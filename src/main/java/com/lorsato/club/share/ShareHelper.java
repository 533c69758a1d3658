/* Builds the "share this app" text. */
package com.lorsato.club.share;

import android.content.Context;

public class ShareHelper {
	/** App name and its store link. */
	public static String buildShareText(Context context, int appId) {
		return "Get the " + context.getApplicationInfo().loadLabel(context.getPackageManager())
				+ " app: https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}
}
