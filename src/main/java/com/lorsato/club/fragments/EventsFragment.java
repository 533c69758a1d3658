/*
 * Runs the events tab: EventsTask fetches the events of a date range, FeedListAdapter lists them,
 * and the calendar dialog is fed with the days that have events. Two tasks can run at once:
 * loadTask fills the list and event.ser, while syncTask only adds marks to a CalendarView;
 * starting either cancels the earlier one of its kind. The list loads on the first onTabSelected,
 * reselecting reloads the default range, and onNotifyDataSetChanged repeats the last range.
 * Results reach the list through events and showEvents, which posts the UI work with
 * runOnUiThread.
 */
package com.lorsato.club.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsato.calendar.CalendarView;
import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.model.EventData;
import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateUtils;
import com.lorsato.club.utility.ObjectDeserializer;
import com.lorsato.club.utility.ProgressHelper;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;
import java.util.List;

/** Events tab (tab 1): the events of a date range from GetEvents.ashx, cached in event.ser, with a calendar dialog. */
public class EventsFragment extends ListFragment implements View.OnClickListener
{
	SharedPreferences prefs = null;
	/**
	 * Volatile so a list assigned on one thread is seen by the UI runnable in showEvents; markDays
	 * casts each entry to FeedItem holding EventData.
	 */
	volatile ArrayList events = new ArrayList();
	/**
	 * openCalendar shows a dialog only while this is true and sets it to false, so repeated taps
	 * open one dialog.
	 */
	boolean calendarDismissed = true;
	private FeedListAdapter adapter = null;
	private TextView popupView = null;
	private ProgressHelper progressHelper = null;
	private EventsTask loadTask = null, syncTask = null;
	/**
	 * Lets onTabSelected load only once; onNotifyDataSetChanged does nothing until that first
	 * load.
	 */
	private boolean firstLoad = true;
	private String startDate = null, endDate = null;
	/**
	 * Filled by save and added back to a calendar on its first sync.
	 */
	private List savedEventDays = null;

	public void onTabSelected()
	{
		if (getActivity() != null && firstLoad)
		{
			firstLoad = false;
			loadMonth();
		}
	}

	public void onTabReselected()
	{
		if (getActivity() != null)
			loadMonth();
	}

	public void onNotifyDataSetChanged()
	{
		if (getActivity() != null && !firstLoad)
			load(startDate, endDate, true);
	}

	private void loadMonth()
	{
		// Both ends are formatted as "yyyy-MM-dd", the format of the calendar's event day list.
		load(DateUtils.format("yyyy-MM-dd", DateUtils.getDefaultStartDate()), DateUtils.format("yyyy-MM-dd", DateUtils.getDefaultEndDate()), true);
	}

	/** Lists the events from..to (yyyy-MM-dd); offline, a first load shows the cached events. */
	synchronized void load(String from, String to, boolean first)
	{
		// Saved before the network check, so onNotifyDataSetChanged repeats this range even after
		// an offline attempt.
		startDate = from;
		endDate = to;
		// Cancelling the old task keeps an earlier range from overwriting a newer one; a cancelled
		// AsyncTask gets onCancelled instead of onPostExecute.
		cancel(loadTask);
		loadTask = null;
		// Offline, only a first load reads the cached events, on a new thread; otherwise nothing
		// is fetched.
		if (AppUtils.checkInternet(getActivity(), popupView, "Please turn on internet,\nThen try again!", 10000))
		{
			loadTask = new EventsTask(this, from, to, null);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetEvents");
		}
		else if (first)
			new Thread(new EventLoader(this)).start();
	}

	/** Marks in the calendar the days from..to that have events. */
	synchronized void syncEvents(String from, String to, boolean first, CalendarView calendarView, boolean refresh)
	{
		// Saved days are added only on a calendar's first sync, so reopening the dialog shows
		// earlier marks before the network answers.
		if (first && savedEventDays != null)
			calendarView.getEventDayList().addAll(savedEventDays);
		// Marks from the events already loaded appear at once; the task below adds marks for the
		// requested range later.
		markDays(calendarView.getEventDayList(), events);
		if (refresh)
			calendarView.refresh();
		cancel(syncTask);
		syncTask = null;
		// Unlike load, this check is given no popup view; offline, the calendar keeps only local
		// marks.
		if (AppUtils.isNetworkAvailable(getActivity()))
		{
			syncTask = new EventsTask(this, from, to, calendarView);
			syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetEvents");
		}
	}

	void save(boolean saved, int year, int month, int day, List eventDays)
	{
		// Copied, so later changes to the calendar's list do not alter the saved days; only
		// eventDays is kept.
		savedEventDays = new ArrayList(eventDays);
	}

	void onCalendarDismissed()
	{
		// Stops a pending sync from refreshing a calendar that is no longer shown.
		cancel(syncTask);
		syncTask = null;
	}

	private void openCalendar()
	{
		if (calendarDismissed)
		{
			calendarDismissed = false;
			new CalendarDialogFragment(this).show(getActivity().getSupportFragmentManager(), "Calendar");
		}
	}

	final void showEvents()
	{
		// Posted with runOnUiThread because this can be called off the UI thread; with no activity
		// attached the update is dropped.
		if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					adapter.setItems(events);
					adapter.notifyDataSetChanged();
				}
			});
	}

	final void refreshView()
	{
		if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					progressHelper.setListShown(true, getActivity());
				}
			});
	}

	static void markDays(List days, List items)
	{
		// A null list counts as empty, and a date already present is not added again, so each date
		// appears once however many events it has.
		for (Object item : items != null ? items : new ArrayList())
		{
			String date = ((EventData) ((FeedItem) item).getData()).getEventDate();
			if (!days.contains(date))
				days.add(date);
		}
	}

	private static void cancel(EventsTask task)
	{
		if (task != null)
			task.cancel(true);
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.txt_popup)
			popupView.setVisibility(View.GONE);
		else if (view.getId() == R.id.btn_events_calendar)
			openCalendar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		adapter = new FeedListAdapter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_events, container, false);
		popupView = (TextView) view.findViewById(R.id.txt_popup);
		popupView.setOnClickListener(this);
		view.findViewById(R.id.btn_events_calendar).setOnClickListener(this);
		view.findViewById(R.id.internalEmpty).setId(16711681);
		// Swaps between the progress container and the list container.
		progressHelper = new ProgressHelper(view.findViewById(R.id.progressContainer), view.findViewById(R.id.listContainer));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setListAdapter(adapter);
		setEmptyText("No events for these dates.");
		((HomeScreen) getActivity()).getTabManager().register(this);
		// A "tab_index" argument of 1 selects this tab once the activity exists.
		if (getArguments() != null && getArguments().getInt("tab_index", -1) == 1)
			((HomeScreen) getActivity()).selectTab(1);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		((HomeScreen) getActivity()).getTabManager().register(this);
		ScreenTracker.trackScreen("Events Screen");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A cancelled task gets onCancelled instead of onPostExecute, so it no longer updates this
		// fragment.
		cancel(loadTask);
		cancel(syncTask);
	}

	/** Posts GetEvents.ashx; fills the list (and event.ser), or only the calendar's marks when calendar is set. */
	static class EventsTask extends AsyncTask<String, Void, Object>
	{
		final EventsFragment host;
		private final String from, to;
		/**
		 * Null for a list load; set for a calendar sync, which skips the progress view, event.ser
		 * and the list.
		 */
		private final CalendarView calendar;
		private ArrayList items = null;

		EventsTask(EventsFragment host, String from, String to, CalendarView calendar)
		{
			this.host = host;
			this.from = from;
			this.to = to;
			this.calendar = calendar;
		}

		@Override
		protected void onPreExecute()
		{
			// Only list loads hide the list behind the progress view.
			if (calendar == null)
				host.progressHelper.setListShown(false, host.getActivity());
		}

		@Override
		protected Object doInBackground(String... params)
		{
			// A detached fragment sends no request; items stays null and the null result is
			// returned.
			Activity activity = host.getActivity();
			if (activity == null)
				return null;
			FeedResponse result = AppUtils.post("GetEvents.ashx", "AppId", "8", "Token", host.prefs.getString("sp_token", "0"),
					"StartDate", from, "EndDate", to);
			if (result != null && result.isSuccess())
			{
				Object data = result.getData();
				// A successful reply without list data counts as an empty event list, so the list
				// is cleared rather than left unchanged.
				items = data instanceof ArrayList ? (ArrayList) data : new ArrayList();
				// Only list loads write event.ser, and only when external storage is available;
				// the write runs on this background thread.
				if (calendar == null && AppUtils.isExternalStorageAvailable())
					new ObjectDeserializer().writeObject(AppUtils.getStorageFile(activity, "event.ser"), items);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if (calendar != null)
			{
				// Cleared so that a later syncEvents or onCalendarDismissed does not cancel a
				// finished task.
				host.syncTask = null;
				if (items != null)
				{
					markDays(calendar.getEventDayList(), items);
					calendar.refresh();
				}
				return;
			}
			host.loadTask = null;
			Activity activity = host.getActivity();
			if (activity == null || activity.isFinishing())
				return;
			// On failure the old list stays and the popup shows the server message, or the
			// connectivity text when there is no FeedResponse.
			if (items != null)
			{
				host.events = items;
				host.showEvents();
			}
			else
				AppUtils.showPopup(activity, host.popupView, result instanceof FeedResponse ? "" + ((FeedResponse) result).getMessage() : "Server connectivity not possible,\nPlease try again.", 10000);
			// The list is shown again after both outcomes.
			host.refreshView();
		}
	}
}
