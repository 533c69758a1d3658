/*
 * Posted by setChecked so that notifyDataSetChanged runs on the UI thread after a row is checked.
 */
package com.lorsato.club.fragments;

class NotifyCheckedRunnable implements Runnable
{
	final NotificationAdapter adapter;

	NotifyCheckedRunnable(NotificationAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		adapter.notifyDataSetChanged();
	}
}
