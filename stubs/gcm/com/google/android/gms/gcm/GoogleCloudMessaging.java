/*
 * Stand-in for Google Play services' GCM client (GoogleCloudMessaging), which no registry serves.
 * It talks to the stub server named by the club.server setting: register() (the client API the app
 * uses) gets a registration id from /gcm/register. deliverPending() is the push host's side, not
 * client API: the runner and tests call it (never the app) to take the pushes queued for that id
 * from /gcm/poll and deliver each one as GCM does, as a com.google.android.c2dm.intent.RECEIVE
 * broadcast to the app's own package with the message fields as String extras.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleCloudMessaging
{
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFS = "gcm_standin";
	private final Context context;

	private GoogleCloudMessaging(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	/** Blocking, as in GCM: returns the registration id and keeps it for deliverPending. */
	public String register(String... senderIds) throws IOException
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String installId = prefs.getString("installId", UUID.randomUUID().toString());
		JSONObject data = post("/gcm/register", "SenderId=" + URLEncoder.encode(senderIds[0], "UTF-8") + "&DeviceId=" + installId).optJSONObject("data");
		String id = data == null ? null : data.optString("registrationId", null);
		if (id == null)
			throw new IOException("SERVICE_NOT_AVAILABLE");
		prefs.edit().putString("installId", installId).putString("registrationId", id).commit();
		return id;
	}

	/** Host side, blocking: broadcasts the pushes queued for the registered id to the app; returns how many. */
	public static int deliverPending(Context context) throws IOException
	{
		String id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registrationId", null);
		JSONArray messages = id == null ? null : post("/gcm/poll", "RegistrationId=" + URLEncoder.encode(id, "UTF-8")).optJSONArray("data");
		int count = messages == null ? 0 : messages.length();
		try
		{
			for (int i = 0; i < count; i++)
			{
				JSONObject message = messages.getJSONObject(i);
				Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
				for (Iterator<String> keys = message.keys(); keys.hasNext();)
				{
					String key = keys.next();
					if (!message.isNull(key))
						intent.putExtra(key, String.valueOf(message.get(key)));
				}
				context.sendBroadcast(intent);
			}
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
		return count;
	}

	private static JSONObject post(String path, String form) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("club.server", "http://203.0.113.10") + path).openConnection();
		try
		{
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			JSONObject reply = new JSONObject(body.toString("UTF-8"));
			if (!reply.optBoolean("success"))
				throw new IOException(reply.optString("message", "SERVICE_NOT_AVAILABLE"));
			return reply;
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
		finally
		{
			connection.disconnect();
		}
	}
}
