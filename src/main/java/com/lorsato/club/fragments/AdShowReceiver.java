/*
 * Broadcast receiver that, whatever intent arrives, logs it and forwards the event to the host's
 * onAdShown callback.
 */
package com.lorsato.club.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AdShowReceiver extends BroadcastReceiver
{
	final MessagesHost host;

	AdShowReceiver(MessagesHost host)
	{
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("Club", "New Ad Show.");
		host.onAdShown();
	}
}
