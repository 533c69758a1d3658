/*
 * Posted by setUnchecked so that the list refreshes on the UI thread after a row is unchecked.
 */
package com.lorsato.club.fragments;

class NotifyUncheckedRunnable implements Runnable
{
	final NotificationAdapter adapter;

	NotifyUncheckedRunnable(NotificationAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		adapter.notifyDataSetChanged();
	}
}
