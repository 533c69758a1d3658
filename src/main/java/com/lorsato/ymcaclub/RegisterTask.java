/*
 * Registers a new member off the main thread. onPreExecute copies every form field into a flat
 * name/value array and shows the progress dialog, and doInBackground posts that array.
 * onPostExecute dismisses the dialog. When UserLoginTask.check accepts the reply, it saves the
 * session with the submitted email and password, toasts the message and hands the reply data to
 * the screen.
 */
package com.lorsato.ymcaclub;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateUtils;
import com.lorsato.club.utility.SessionHelper;

/** Registers a member through RegisterUser.ashx and, on success, stores the session like a login. */
class RegisterTask extends AsyncTask<String, Void, Object> {

	private final RegistrationScreen screen;
	private ProgressDialog progressDialog = null;
	private String[] pairs = null;

	RegisterTask(RegistrationScreen screen) {
		this.screen = screen;
	}

	@Override
	protected void onPreExecute() {
		// Names and values alternate, so values sit at odd indexes: 7 is the email and 9 the
		// password, which onPostExecute reads back.
		pairs = new String[] { "AppId", "8", "DeviceId", AppUtils.getDeviceId(screen),
				"FullName", screen.fullNameField.getText().toString().trim(),
				"Email", screen.emailField.getText().toString().trim(),
				"Password", screen.passwordField.getText().toString().trim(),
				"Gender", "" + screen.selectedGenderId,
				"PhoneNo", screen.phoneField.getText().toString().trim(),
				"MemberId", screen.memberIdField.getText().toString().trim(),
				"BirthDate", DateUtils.format("yyyy-MM-dd",
						DateUtils.getDate(screen.birthYear, screen.birthMonth, screen.birthDay)) };
		screen.registrationCompleted = false;
		progressDialog = screen.showProgressDialog();
	}

	@Override
	protected Object doInBackground(String... names) {
		return AppUtils.post("RegisterUser.ashx", pairs);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			screen.registrationCompleted = true;
			progressDialog.dismiss();
			FeedResponse response = UserLoginTask.check(screen, result);
			if (response != null) {
				// Reading from the copied array means that edits made to the fields while the
				// request runs are not saved.
				SessionHelper.saveSession(screen, response.getData(), pairs[7], pairs[9]);
				UserLoginTask.toast(screen, response.getMessage());
				screen.onRequestDone(true, response.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		screen.registerTask = null;
	}
}
