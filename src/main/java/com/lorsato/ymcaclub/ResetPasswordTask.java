/*
 * Changes the member's password in the background. onPreExecute copies the token, email and both
 * passwords into a name/value array and shows a progress dialog, and doInBackground posts it.
 * onPostExecute dismisses the dialog; once UserLoginTask.check accepts the reply, it stores the
 * new password, toasts the message and reports done.
 */
package com.lorsato.ymcaclub;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;

/** Changes the password through ResetPassword.ashx; success stores the new password and closes. */
class ResetPasswordTask extends AsyncTask<String, Void, Object> {

	private final ResetPasswordScreen screen;
	private ProgressDialog progressDialog = null;
	private String[] pairs = null;

	ResetPasswordTask(ResetPasswordScreen screen) {
		this.screen = screen;
	}

	@Override
	protected void onPreExecute() {
		pairs = new String[] { "AppId", "8", "Token", screen.prefs.getString("sp_token", "0"),
				"Email", screen.emailField.getText().toString().trim(),
				"CurrentPassword", screen.currentPasswordField.getText().toString().trim(),
				"NewPassword", screen.newPasswordField.getText().toString().trim() };
		screen.dismissHandled = false;
		progressDialog = screen.createProgressDialog();
	}

	@Override
	protected Object doInBackground(String... names) {
		return AppUtils.post("ResetPassword.ashx", pairs);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			screen.dismissHandled = true;
			progressDialog.dismiss();
			FeedResponse response = UserLoginTask.check(screen, result);
			if (response != null) {
				// pairs[9] is the NewPassword value, since names sit at even indexes and values at
				// odd ones. Storing it keeps sp_password current for UserLoginTask's re-login from
				// stored credentials.
				screen.prefs.edit().putString("sp_password", pairs[9]).commit();
				UserLoginTask.toast(screen, response.getMessage());
				screen.onRequestDone(true, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		screen.resetTask = null;
	}
}
