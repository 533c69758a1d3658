/*
 * Fetches the logged-in member's profile in the background. onPreExecute reads the stored token
 * and login id and shows a loading dialog, and doInBackground posts them. onPostExecute dismisses
 * the dialog, checks the reply through UserLoginTask.check and fills EditProfileScreen when the
 * data is a UserProfile.
 */
package com.lorsato.ymcaclub;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.model.UserProfile;

/** Loads the member profile through GetUser.ashx into EditProfileScreen. */
class GetUserTask extends AsyncTask<String, Void, Object> {

	private final EditProfileScreen screen;
	private ProgressDialog progressDialog = null;
	private String token = null;
	private String email = null;

	GetUserTask(EditProfileScreen screen) {
		this.screen = screen;
	}

	@Override
	protected void onPreExecute() {
		// When no token is stored this falls back to "0", so the request is still sent.
		token = screen.preferences.getString("sp_token", "0");
		email = screen.preferences.getString("sp_loginid", "");
		screen.dismissed = false;
		progressDialog = screen.showLoadingDialog();
	}

	@Override
	protected Object doInBackground(String... names) {
		return AppUtils.post("GetUser.ashx", "AppId", "8", "Token", token, "Email", email);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			screen.dismissed = true;
			progressDialog.dismiss();
			FeedResponse response = UserLoginTask.check(screen, result);
			// A successful reply whose data is not a UserProfile leaves the screen unchanged.
			if (response != null && response.getData() instanceof UserProfile) {
				screen.populateProfile((UserProfile) response.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		screen.getUserTask = null;
	}
}
