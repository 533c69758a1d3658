/*
 * Shows a month calendar in a dialog and forwards its navigation and selection to the events
 * fragment that created it. When its view is built, it asks the host to sync events for a default
 * date range into the new CalendarView. Each month change, next or previous, asks the host to sync
 * again for that month's range. Picking a day loads that single day's events, stores the selection
 * with the calendar's event-day list, and closes the dialog. Closing sets the host's
 * calendarDismissed flag and calls the host back.
 */
package com.lorsato.club.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.lorsato.calendar.CalendarListener;
import com.lorsato.calendar.CalendarView;
import com.lorsato.calendar.SelectedDate;
import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.DateUtils;
import com.lorsato.ymcaclub.R;

/**
 * The lint check is silenced because the host is handed in through a constructor instead of
 * through arguments.
 */
@SuppressLint("ValidFragment")
public class CalendarDialogFragment extends DialogFragment implements CalendarListener
{
	// Local Members
	final EventsFragment host;

	private LinearLayout calendarContainer = null;
	private CalendarView calendarView = null;

	CalendarDialogFragment(EventsFragment host)
	{
		this.host = host;
	}

	// Date Filtering Scheme
	private synchronized void applyDateRange(int year, int month, int day)
	{
		// Both ends are formatted as yyyy-MM-dd from the DateUtils start and end dates for the
		// given year, month and day.
		String startDate = "" + DateUtils.format("yyyy-MM-dd", DateUtils.getStartDate(year, month, day)), endDate = "" + DateUtils.format("yyyy-MM-dd", DateUtils.getEndDate(year, month, day));
		// Same call as the initial sync in onCreateView, except that the third argument is false
		// here.
		host.syncEvents(startDate, endDate, false, calendarView, true);
	}

	@Override
	public void onMonthChanged(int year, int month, int day)
	{
		applyDateRange(year, month, day);
	}

	@Override
	public void onDateSelected(SelectedDate selectedDate)
	{
		// Start and end are the same day, so the host loads only the selected date.
		String selectedDateStr = ""
				+ DateUtils.format("yyyy-MM-dd",
						DateUtils.getDate(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay()));
		host.load(selectedDateStr, selectedDateStr, false);

		// The selection is saved before dismiss, so when onDismiss calls back into the host the
		// chosen day and event days are already stored.
		host.save(true, selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay(), calendarView.getEventDayList());

		CalendarDialogFragment.this.dismiss();
	}

	@Override
	public void onNextMonth(int year, int month, int day)
	{
		applyDateRange(year, month, day);
	}

	@Override
	public void onPreviousMonth(int year, int month, int day)
	{
		applyDateRange(year, month, day);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Calender Screen");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature has to be requested before the dialog's content is set, so this is done
		// while the dialog is being created.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Taps outside the dialog do not close it; it closes on a date pick or on cancel, and both
		// paths run onDismiss.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public android.view.View onCreateView(
			android.view.LayoutInflater inflater,
			android.view.ViewGroup container, Bundle savedInstanceState)
	{
		android.view.View view = inflater.inflate(R.layout.xcalendardialog, container, false);

		calendarContainer = (LinearLayout) view.findViewById(R.id.llay_calendarcontainer);
		calendarView = new CalendarView(getActivity());
		calendarView.setOnCalendarViewListener(CalendarDialogFragment.this);
		calendarContainer.addView(calendarView);

		// The first sync covers the DateUtils default range and passes true as the third argument,
		// unlike month navigation.
		String startDate = "" + DateUtils.format("yyyy-MM-dd", DateUtils.getDefaultStartDate()), endDate = "" + DateUtils.format("yyyy-MM-dd", DateUtils.getDefaultEndDate());
		host.syncEvents(startDate, endDate, true, calendarView, true);

		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// The flag is set before the callback, so the host already sees the dialog as closed when
		// onCalendarDismissed runs.
		host.calendarDismissed = true;
		Log.d("Club", "onDismiss MyCalendarDialogFragment");
		
		host.onCalendarDismissed();
	}
}
