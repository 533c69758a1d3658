/*
 * Posted by clearChecked so that the list redraws on the UI thread once all checks are cleared.
 */
package com.lorsato.club.fragments;

class NotifyClearedRunnable implements Runnable
{
	final NotificationAdapter adapter;

	NotifyClearedRunnable(NotificationAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		adapter.notifyDataSetChanged();
	}
}
