package com.lorsato.ymcaclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CustomAlertDialog;
import com.lorsato.club.utility.SessionHelper;

/**
 * Logs in through UserLogin.ashx. From LoginScreen it sends the typed credentials and reports to
 * the screen; from HomeScreen it logs in again with the stored ones and shows the status dialog.
 * The static helpers are shared by the other member tasks of this package.
 */
class UserLoginTask extends AsyncTask<String, Void, Object> {

	static final String NO_SERVER = "Server connectivity not possible,\nPlease try again.";

	private final Activity host;
	private ProgressDialog progressDialog = null;
	private String email = null;
	private String password = null;

	UserLoginTask(Activity host) {
		this.host = host;
	}

	@Override
	protected void onPreExecute() {
		if (host instanceof LoginScreen) {
			LoginScreen screen = (LoginScreen) host;
			email = screen.emailField.getText().toString().trim();
			password = screen.passwordField.getText().toString().trim();
			screen.loginCompleted = false;
			progressDialog = screen.showProgressDialog();
		} else {
			SharedPreferences prefs = prefs(host);
			email = prefs.getString("sp_loginid", "");
			password = prefs.getString("sp_password", "");
		}
	}

	@Override
	protected Object doInBackground(String... names) {
		return AppUtils.post("UserLogin.ashx", "AppId", "8", "DeviceId", AppUtils.getDeviceId(host),
				"Email", email, "Password", password);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			if (progressDialog != null) {
				((LoginScreen) host).loginCompleted = true;
				progressDialog.dismiss();
			}
			FeedResponse response = check(host, result);
			if (response != null) {
				SessionHelper.saveSession(host, response.getData(), email, password);
				if (host instanceof LoginScreen) {
					((LoginScreen) host).onRequestDone(true, response.getData());
				} else {
					((HomeScreen) host).showUserStatusDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (host instanceof LoginScreen) {
			((LoginScreen) host).loginTask = null;
		} else {
			((HomeScreen) host).userLoginTask = null;
		}
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the reply when it succeeded. Otherwise shows the connectivity toast (no reply) or
	 * the server's message in an error dialog, and returns null.
	 */
	static FeedResponse check(Activity activity, Object result) {
		if (result instanceof FeedResponse && ((FeedResponse) result).isSuccess()) {
			return (FeedResponse) result;
		}
		if (activity.isFinishing()) {
			return null;
		}
		if (result instanceof FeedResponse) {
			String message = ((FeedResponse) result).getMessage();
			CustomAlertDialog dialog = new CustomAlertDialog(activity);
			dialog.configure(R.drawable.ic_error, "Error!", TextUtils.isEmpty(message) ? "Failed Response." : message,
					true, "OK", false, "Cancel", false, null, null);
			dialog.show();
		} else {
			toast(activity, NO_SERVER);
		}
		return null;
	}

	static void toast(Context context, String message) {
		if (!TextUtils.isEmpty(message)) {
			AppUtils.showToast(context, message, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					context.getResources().getDimension(R.dimen.yOffset));
		}
	}
}
