/*
 * Loads the current user's messages from the app database on a background thread, with the
 * progress view shown before the load and switched back after it. Result handling on the UI thread
 * shows the empty-state image if needed, rebinds the list, and clears the fragment's loadTask so
 * another load can start.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.ymcaclub.ClubApp;

import java.util.ArrayList;

class NotificationLoadTask extends AsyncTask<String, Void, Boolean>
{
	final NotificationListFragment fragment;

	NotificationLoadTask(NotificationListFragment fragment)
	{
		this.fragment = fragment;
	}

	protected Boolean fetchMessages(String... params)
	{
		if (fragment.items == null)
		{
			fragment.items = new ArrayList();
		}
		int uid = AppUtils.getUserId(fragment.prefs);
		// The query result replaces fragment.items wholesale, and the method always reports
		// success.
		fragment.items = ((ClubApp) fragment.getActivity().getApplicationContext()).getDbHelper(fragment.getActivity().getApplicationContext()).getMessages(((ClubApp)fragment.getActivity().getApplicationContext()).getDatabase(fragment.getActivity().getApplicationContext()), uid);
		return true;
	}

	protected void handleResult(Boolean result)
	{
		super.onPostExecute(result);
		fragment.showEmptyText();
		try
		{
			// A finishing activity skips the rebind; an exception here is only logged, and the
			// progress and task state are still reset below.
			if (result && !fragment.getActivity().isFinishing())
			{
				fragment.updateList();
				Log.d("Club", "NotificationList Parsing Successfully.");
			} else
			{
				Log.d("Club", "Server connectivity not possible,\nPlease try again.");
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		fragment.progress.setListShown(true, fragment.getActivity());
		// Clearing this lets startLoading run a new task; it happens only on normal completion,
		// since a cancelled task does not reach onPostExecute.
		fragment.loadTask = null;
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		return fetchMessages(params);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		handleResult(result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		fragment.progress.setListShown(false, fragment.getActivity());
	}
}
