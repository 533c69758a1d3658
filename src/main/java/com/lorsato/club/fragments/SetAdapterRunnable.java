/*
 * Binds the fragment's loaded items to its adapter and attaches the adapter to the list, skipping
 * both when items are null or the activity is finishing.
 */
package com.lorsato.club.fragments;

class SetAdapterRunnable implements Runnable
{
	final NotificationListFragment fragment;

	SetAdapterRunnable(NotificationListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		if (fragment.items != null && !fragment.getActivity().isFinishing())
		{
			fragment.adapter.setItems(fragment.items);
			fragment.listView.setAdapter(fragment.adapter);
		}
	}
}
