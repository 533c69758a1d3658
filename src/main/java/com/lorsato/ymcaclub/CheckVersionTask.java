/*
 * Checks in the background whether a newer app version exists and shows an update dialog on the
 * home screen if so. The installed version is read on the UI thread in onPreExecute and then
 * posted by doInBackground. onPostExecute handles the reply and clears the home screen's reference
 * to this task. The static isNewer compares versions numerically, part by part.
 */
package com.lorsato.ymcaclub;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CustomAlertDialog;
import com.lorsato.club.utility.SessionHelper;

import java.util.Map;

/**
 * Asks CheckVersion.ashx for the latest version {version, message}. Any reply stamps
 * sp_checkversiontime_stamp; a newer version than the installed one is announced in a dialog.
 */
class CheckVersionTask extends AsyncTask<String, Void, Object> {

	private final HomeScreen home;
	private String current = null;

	CheckVersionTask(HomeScreen home) {
		this.home = home;
	}

	@Override
	protected void onPreExecute() {
		// Read here, before the background step, so doInBackground only uses this field.
		current = AppUtils.getAppVersion(home);
	}

	@Override
	protected Object doInBackground(String... names) {
		return AppUtils.post("CheckVersion.ashx", "AppId", "8", "AppVersion", current);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Cleared first, even when the reply turns out to be unusable.
		home.checkVersionTask = null;
		try {
			if (!(result instanceof FeedResponse)) {
				Log.d("Club", UserLoginTask.NO_SERVER);
				return;
			}
			// The timestamp is written for any FeedResponse reply, successful or not. No reply at
			// all leaves it unchanged.
			home.prefs.edit().putLong("sp_checkversiontime_stamp", System.currentTimeMillis()).commit();
			FeedResponse response = (FeedResponse) result;
			Map<?, ?> data = response.getData() instanceof Map ? (Map<?, ?>) response.getData() : null;
			if (response.isSuccess() && data != null && data.get("version") != null
					&& isNewer("" + data.get("version"), current) && !home.isFinishing()) {
				String message = data.get("message") != null ? "" + data.get("message") : null;
				CustomAlertDialog dialog = new CustomAlertDialog(home);
				dialog.configure(R.drawable.ic_article, "Update Available",
						TextUtils.isEmpty(message) ? "Version " + data.get("version") + " is available. Please update the app." : message,
						true, "OK", false, "Cancel", false, null, null);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Compares dotted versions part by part, e.g. "1.10" is newer than "1.9". */
	static boolean isNewer(String latest, String installed) {
		String[] latestParts = latest.split("\\.");
		// Concatenating with "" keeps a null installed version from throwing at split.
		String[] installedParts = ("" + installed).split("\\.");
		// Indexes past the end of the shorter version read as 0. So "2.0" against "2" is equal and
		// returns false, while "1.10" against "1.9" compares 10 with 9 at index 1 and returns
		// true.
		for (int i = 0; i < Math.max(latestParts.length, installedParts.length); i++) {
			int latestPart = part(latestParts, i);
			int installedPart = part(installedParts, i);
			if (latestPart != installedPart) {
				return latestPart > installedPart;
			}
		}
		return false;
	}

	private static int part(String[] parts, int i) {
		return i < parts.length ? SessionHelper.toInt(parts[i].trim()) : 0;
	}
}
