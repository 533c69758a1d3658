/*
 * Keeps the stored member session (sp_token, sp_loginid, sp_password, sp_userid, sp_userstatus)
 * consistent: a half-stored session is dropped, and a complete one is renewed in the background
 * through the login endpoint with the stored credentials.
 */
package com.lorsato.club.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsato.club.model.FeedResponse;

import java.util.Collections;
import java.util.Map;

public class SessionHelper {

	private static boolean isComplete(SharedPreferences prefs) {
		return !prefs.getString("sp_token", "0").equals("0") && !TextUtils.isEmpty(prefs.getString("sp_loginid", ""))
				&& !TextUtils.isEmpty(prefs.getString("sp_password", ""));
	}

	private static boolean isLoggedOut(SharedPreferences prefs) {
		return prefs.getString("sp_token", "0").equals("0") && TextUtils.isEmpty(prefs.getString("sp_loginid", ""))
				&& TextUtils.isEmpty(prefs.getString("sp_password", ""));
	}

	/** Clears the session keys unless they describe a full session or a clean logout. */
	public static void checkSession(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		if (!isComplete(prefs) && !isLoggedOut(prefs))
			prefs.edit().remove("sp_token").remove("sp_loginid").remove("sp_password").remove("sp_userid")
					.remove("sp_userstatus").apply();
	}

	/** Logs in again with the stored credentials (when online) and stores the renewed session. */
	public static void refreshSession(Activity activity) {
		final Context context = activity.getApplicationContext();
		final SharedPreferences prefs = context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		if (!isComplete(prefs) || !AppUtils.isNetworkAvailable(activity))
			return;
		final String email = prefs.getString("sp_loginid", ""), password = prefs.getString("sp_password", "");
		final String deviceId = AppUtils.getDeviceId(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				FeedResponse response = AppUtils.post("UserLogin.ashx", "AppId", "8", "DeviceId", deviceId, "Email", email,
						"Password", password);
				if (response != null && response.isSuccess())
					saveSession(context, response.getData(), email, password);
			}
		}).start();
	}

	/** Stores the session from a login/register reply {token, userId, userStatus, fullName}. */
	public static void saveSession(Context context, Object data, String email, String password) {
		Map<?, ?> map = data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap();
		Object token = map.get("token");
		context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE).edit()
				.putString("sp_token", token != null ? token.toString() : "0")
				.putString("sp_loginid", email)
				.putString("sp_password", password)
				.putString("sp_fullname", map.get("fullName") != null ? map.get("fullName").toString() : "")
				.putInt("sp_userstatus", toInt(map.get("userStatus")))
				.putInt("sp_userid", toInt(map.get("userId")))
				.commit();
	}

	public static int toInt(Object value) {
		try {
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt("" + value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
