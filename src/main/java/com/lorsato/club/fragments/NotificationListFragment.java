/*
 * Shows the current user's stored messages in a multi-select list on one tab of the home screen.
 * An AsyncTask does the loading. It starts on the first tab selection, on every reselect and after
 * a delete, and it replaces the shared items list. It then posts runnables back to the UI thread
 * to show the empty-state image and to bind the adapter. The fields are package-visible because
 * the task, the runnables and the action-mode listener read and write them directly. onCreate must
 * run before any load because the task reads prefs, and onCreateView must also run first because
 * it builds the adapter and the progress helper.
 */
package com.lorsato.club.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.ProgressHelper;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

public class NotificationListFragment extends ListFragment implements View.OnClickListener
{
	SharedPreferences prefs = null;
	ListView listView = null;
	NotificationAdapter adapter = null;
	/**
	 * Raw list replaced wholesale by each load; when it is null or empty, the empty-state image is
	 * shown.
	 */
	ArrayList items = new ArrayList();
	private TextView popupText = null;
	ProgressHelper progress = null;
	/**
	 * Cleared on the first tab selection that has an attached activity, so later plain selections
	 * do not reload; a reselect always reloads.
	 */
	private boolean initialLoad = true;
	/**
	 * Non-null while a load is running; startLoading checks it so a second task is not started,
	 * and the task sets it back to null when it completes.
	 */
	NotificationLoadTask loadTask = null;

	private AbsListView.MultiChoiceModeListener actionModeListener = new NotificationActionModeListener(this);

	final void showEmptyText()
	{
		getActivity().runOnUiThread(new EmptyTextRunnable(this));
	}

	/**
	 * Synchronized with cancelLoading so the check and the assignment of loadTask happen together;
	 * a call while a load is pending does nothing. Below API 11, execute is used because
	 * executeOnExecutor does not exist there.
	 */
	final synchronized void startLoading()
	{
		if (loadTask == null)
		{
			loadTask = new NotificationLoadTask(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetNotification");
			} else
			{
				loadTask.execute("GetNotification");
			}
		}
	}

	private synchronized void cancelLoading()
	{
		// Only a task that is not already cancelled gets cancelled and forgotten.
		if (loadTask != null && !loadTask.isCancelled())
		{
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	final synchronized void updateList()
	{
		getActivity().runOnUiThread(new SetAdapterRunnable(this));
	}

	public void onTabSelected()
	{
		Log.d("Club", "onTabSelected FragmentNotificationList = " + getActivity());

		// A live activity is required because the task reaches the database through the activity's
		// application context.
		if (getActivity() != null && initialLoad)
		{
			initialLoad = false;
			startLoading();
		}
	}

	public void onTabReselected()
	{
		Log.d("Club", "onTabReselected FragmentNotificationList TabRefresh = " + getActivity());

		if (getActivity() != null)
		{
			startLoading();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());
		((HomeScreen) getActivity()).getTabManager().register(this);

		if (getArguments() != null)
		{
			// -1 is the fallback when there is no tab_index argument, and it means no tab is to be
			// selected.
			int tabIndex = getArguments().getInt("tab_index", -1);

			if (tabIndex != -1)
			{
				// Only index 3 makes the home screen select that tab.
				if (tabIndex == 3)
				{
					((HomeScreen) getActivity()).selectTab(tabIndex);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Log.d("Club", "onAttach " + getClass().getSimpleName());
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Tapping the popup text hides it.
			case R.id.txt_popup:
				popupText.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		// Must be set before any load, because both the load task and the delete action read the
		// user id from these preferences.
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View view = inflater.inflate(R.layout.fragment_notificationlist, container, false);

		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setItemsCanFocus(false);
		// In modal multiple choice, a long press starts an action mode run by actionModeListener,
		// and every check change goes through it.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(actionModeListener);
		// The adapter is created here but attached to listView only later, by SetAdapterRunnable
		// after a load.
		adapter = new NotificationAdapter(this);

		popupText = (TextView) view.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);

		// Give the empty view the id ListFragment looks up internally
		view.findViewById(R.id.internalEmpty).setId(16711681);
		// ProgressHelper switches between the progress container and the list container; the load
		// task calls it before and after each load.
		progress = new ProgressHelper(view.findViewById(R.id.progressContainer), view.findViewById(R.id.listContainer));
		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		// Cancels any running load, so its onPostExecute does not run against a destroyed
		// fragment.
		cancelLoading();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.d("Club", "onDestroyView " + getClass().getSimpleName());
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		Log.d("Club", "onDetach " + getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.d("Club", "onPause " + getClass().getSimpleName());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("Club", "onResume " + getClass().getSimpleName());
		((HomeScreen) getActivity()).getTabManager().register(this);
		ScreenTracker.trackScreen("Messages Screen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.d("Club", "onStart " + getClass().getSimpleName());
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Log.d("Club", "onStop " + getClass().getSimpleName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Log.d("Club", "onViewCreated " + getClass().getSimpleName());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		Log.d("Club", "onViewStateRestored " + getClass().getSimpleName());
	}
}
