package com.lorsato.ymcaclub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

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
		return post("UserLogin.ashx", "AppId", "8", "DeviceId", AppUtils.getDeviceId(host),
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
				saveSession(host, response.getData(), email, password);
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

	/** Form-POSTs the name/value pairs to the endpoint; the parsed reply, or null without a body. */
	static Object post(String endpoint, String... pairs) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], "" + pairs[i + 1]));
		}
		String body = new AppUtils().postRequest(FeedApi.getUrl(endpoint), params);
		return body == null ? null : FeedApi.parse(body);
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

	/** Stores the session from a login/register reply {token, userId, userStatus, fullName}. */
	static void saveSession(Context context, Object data, String email, String password) {
		Map<?, ?> map = data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap();
		Object token = map.get("token");
		prefs(context).edit()
				.putString("sp_token", token != null ? token.toString() : "0")
				.putString("sp_loginid", email)
				.putString("sp_password", password)
				.putString("sp_fullname", map.get("fullName") != null ? map.get("fullName").toString() : "")
				.putInt("sp_userstatus", toInt(map.get("userStatus")))
				.putInt("sp_userid", toInt(map.get("userId")))
				.commit();
	}

	static int toInt(Object value) {
		try {
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt("" + value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
