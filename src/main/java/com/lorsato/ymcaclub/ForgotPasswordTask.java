/*
 * Sends a forgot-password request off the main thread. onPreExecute reads the trimmed email and
 * shows the screen's progress dialog, and doInBackground posts it. onPostExecute dismisses the
 * dialog and lets UserLoginTask.check report any failure; on success it toasts the server message
 * and reports done to the screen.
 */
package com.lorsato.ymcaclub;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;

/** Sends a forgot-password request through ForgotPassword.ashx; success closes the screen. */
class ForgotPasswordTask extends AsyncTask<String, Void, Object> {

	private final ForgotPasswordScreen screen;
	private ProgressDialog progressDialog = null;
	private String email = null;

	ForgotPasswordTask(ForgotPasswordScreen screen) {
		this.screen = screen;
	}

	@Override
	protected void onPreExecute() {
		// The field is read on the UI thread before the background step, so doInBackground only
		// touches the copied string.
		email = screen.emailField.getText().toString().trim();
		screen.dismissHandled = false;
		progressDialog = screen.showProgressDialog();
	}

	@Override
	protected Object doInBackground(String... names) {
		return AppUtils.post("ForgotPassword.ashx", "AppId", "8", "Email", email);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			screen.dismissHandled = true;
			progressDialog.dismiss();
			FeedResponse response = UserLoginTask.check(screen, result);
			if (response != null) {
				UserLoginTask.toast(screen, response.getMessage());
				screen.onRequestDone(true, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This sits outside the try, so it runs even after a caught exception.
		screen.forgotPasswordTask = null;
	}
}
