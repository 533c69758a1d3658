/*
 * Asks the server in the background whether the stored token may post, and writes the answer into
 * the static HomeScreen.loginMode. The pending destination and value pass through unchanged: a
 * granted reply calls home.handleAction with them, and a denied reply stores the server message
 * and calls home.requestAction. When there is no reply, only a toast is shown.
 */
package com.lorsato.ymcaclub;

import android.os.AsyncTask;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;

/**
 * Asks UserArticle_CheckPermission.ashx whether the member may post, records the answer in
 * HomeScreen.loginMode/errorMessage, then runs the pending action or shows the denial.
 */
class PermissionTask extends AsyncTask<String, Void, Object> {

	private final HomeScreen home;
	private final int dest;
	private final int value;
	private String token = null;

	PermissionTask(HomeScreen home, int dest, int value) {
		this.home = home;
		this.dest = dest;
		this.value = value;
	}

	@Override
	protected void onPreExecute() {
		token = home.prefs.getString("sp_token", "0");
	}

	@Override
	protected Object doInBackground(String... names) {
		return AppUtils.post("UserArticle_CheckPermission.ashx", "AppId", "8", "Token", token,
				"DeviceId", AppUtils.getDeviceId(home));
	}

	@Override
	protected void onPostExecute(Object result) {
		// Cleared before any branch runs, so an exception below cannot leave the field set.
		home.permissionTask = null;
		try {
			if (result instanceof FeedResponse) {
				FeedResponse response = (FeedResponse) result;
				if (response.isSuccess()) {
					HomeScreen.loginMode = LoginMode.GRANTED;
					home.handleAction(dest, value);
				} else {
					HomeScreen.loginMode = LoginMode.DENIED;
					HomeScreen.errorMessage = response.getMessage();
					home.requestAction(dest, value);
				}
			} else if (!home.isFinishing()) {
				UserLoginTask.toast(home, UserLoginTask.NO_SERVER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
