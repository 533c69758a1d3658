/* Platform feature checks. */
package com.lorsato.club.utility;

import android.os.Build;

public class DeviceFeatures {
	/** True where ViewConfiguration.hasPermanentMenuKey exists (API 14+). */
	public static boolean needsMenuKeyCheck() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
