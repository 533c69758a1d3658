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

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.FeedResponse;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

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

	/** Logs in again with the stored credentials (when online) and stores the new token, user id and status. */
	public static void refreshSession(Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		if (!isComplete(prefs) || !AppUtils.isNetworkAvailable(activity))
			return;
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("AppId", "8"));
		params.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(activity)));
		params.add(new BasicNameValuePair("Email", prefs.getString("sp_loginid", "")));
		params.add(new BasicNameValuePair("Password", prefs.getString("sp_password", "")));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = new AppUtils().postRequest(FeedApi.getUrl("UserLogin.ashx"), params);
				FeedResponse response = body == null ? null : FeedApi.parse(body);
				if (response != null && response.isSuccess() && response.getData() instanceof Map) {
					Map<?, ?> data = (Map<?, ?>) response.getData();
					prefs.edit().putString("sp_token", String.valueOf(data.get("token")))
							.putInt("sp_userid", ((Number) data.get("userId")).intValue())
							.putInt("sp_userstatus", ((Number) data.get("userStatus")).intValue()).apply();
				}
			}
		}).start();
	}
}
