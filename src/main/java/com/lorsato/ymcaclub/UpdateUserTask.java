/*
 * Saves the edited profile in the background. onPreExecute copies the stored token and login id,
 * the edited fields, the gender code and the birth date into a name/value array and shows the
 * loading dialog, and doInBackground posts it. onPostExecute dismisses the dialog; when
 * UserLoginTask.check accepts the reply, it toasts the message and reports done.
 */
package com.lorsato.ymcaclub;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateUtils;

/** Saves the edited profile through UpdateUser.ashx; success closes EditProfileScreen. */
class UpdateUserTask extends AsyncTask<String, Void, Object> {

	private final EditProfileScreen screen;
	private ProgressDialog progressDialog = null;
	private String[] pairs = null;

	UpdateUserTask(EditProfileScreen screen) {
		this.screen = screen;
	}

	@Override
	protected void onPreExecute() {
		// The email comes from the stored login id, not from a form field, so this request cannot
		// change it. The birth date is sent in yyyy-MM-dd form, such as 1990-03-07.
		pairs = new String[] { "AppId", "8", "Token", screen.preferences.getString("sp_token", "0"),
				"Email", screen.preferences.getString("sp_loginid", ""),
				"FullName", screen.fullName.getText().toString().trim(),
				"Gender", "" + screen.genderCode,
				"PhoneNo", screen.phoneNo.getText().toString().trim(),
				"MemberId", screen.memberId.getText().toString().trim(),
				"BirthDate", DateUtils.format("yyyy-MM-dd", DateUtils.getDate(screen.year, screen.month, screen.dayOfMonth)) };
		screen.dismissed = false;
		progressDialog = screen.showLoadingDialog();
	}

	@Override
	protected Object doInBackground(String... names) {
		return AppUtils.post("UpdateUser.ashx", pairs);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			screen.dismissed = true;
			progressDialog.dismiss();
			FeedResponse response = UserLoginTask.check(screen, result);
			if (response != null) {
				UserLoginTask.toast(screen, response.getMessage());
				screen.onRequestDone(true, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		screen.updateUserTask = null;
	}
}
