/*
 * Registers the device with GCM on the thread pool, then posts the registration id to
 * RegisterDevice.ashx with the app id, device id, saved token and app version. Only a successful
 * reply saves the version; a failed reply is logged and returns false.
 */
package com.lorsato.club.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;

/** Registers the device with GCM and uploads the registration id (RegisterDevice.ashx). */
public class GcmRegistrar extends AsyncTask<String, Void, Boolean>
{
	static final String SENDER_ID = "731542109866";
	final Context context;

	GcmRegistrar(Context context)
	{
		// Holds the application context, so the running task does not keep an activity alive.
		this.context = context.getApplicationContext();
	}

	/** On success stores the app version under sp_gcm_register_appversion, so the next start skips it. */
	public static void register(Context context)
	{
		new GcmRegistrar(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "RegisterDevice");
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		try
		{
			SharedPreferences prefs = context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
			// GCM registration blocks on the network, which is why it runs inside doInBackground.
			String registrationId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
			String version = AppUtils.getAppVersion(context);
			FeedResponse reply = AppUtils.post("RegisterDevice.ashx", "AppId", "8", "DeviceId", AppUtils.getDeviceId(context),
					"Token", prefs.getString("sp_token", "0"), "RegistrationId", registrationId, "AppVersion", version);
			if (reply != null && reply.isSuccess())
				prefs.edit().putString("sp_gcm_register_appversion", version).commit();
			else
				Log.d("Club", "GCM Registration upload failed: " + (reply == null ? "no reply" : reply.getMessage()));
			return reply != null && reply.isSuccess();
		}
		catch (Exception e)
		{
			// Any exception, including one from GCM registration, returns false without saving the
			// version.
			e.printStackTrace();
			return false;
		}
	}
}
