/*
 * Restores the host's event list from the serialized file event.ser when storage is available,
 * then, if the host still has an activity, shows those events and refreshes the view. Any
 * exception is printed and otherwise ignored.
 */
package com.lorsato.club.fragments;

import java.util.ArrayList;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ObjectDeserializer;

// Event Loading Task
class EventLoader implements Runnable
{
	// Local Members
	final EventsFragment host;

	EventLoader(EventsFragment host)
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		try
		{
			// When storage is unavailable, host.events keeps whatever it held before.
			if (AppUtils.isExternalStorageAvailable())
				host.events = (ArrayList) new ObjectDeserializer().readObject(AppUtils.getStorageFile(host.getActivity(), "event.ser"));

			// Only if still attached to an activity
			if (host.getActivity() != null)
			{
				if (host.events != null)
					host.showEvents();

				host.refreshView();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
