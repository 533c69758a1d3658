/*
 * Drives HomeScreen's Events tab against the test server. Each test opens Home with the tutorial
 * already marked shown, taps the Events tab and waits for rows. It then compares what the list or
 * calendar shows with the seed events, placed relative to today through OFFSETS. The checks cover
 * the date range sent to getevents, reloads on reselect and on broadcast, the offline popup with
 * cached events and no new calls, and the calendar's marks and single-day pick.
 */
package com.lorsato.club.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import com.lorsato.calendar.CalendarView;
import com.lorsato.club.utility.DateUtils;
import com.lorsato.testing.AppTest;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.R;

public class EventsTest extends AppTest {
	/** The seed's events (stubs/data/club.json) and their days from today. */
	static final String[] TITLES = {"Spring cleaning drive", "Chess evening", "Open swim day", "Tennis doubles", "Yoga morning", "Movie night", "Annual general meeting"};
	/**
	 * Days from today for the title at the same index. Which titles fall in this month depends on
	 * the run date; for example, on the 5th, -12 lands in the previous month.
	 */
	static final int[] OFFSETS = {-12, -3, 0, 2, 6, 14, 35};

	@Test
	public void eventsTabListsThisMonthAndReselectOrBroadcastReloads() throws Exception {
		HomeScreen home = home();
		EventsFragment events = tapEvents(home);
		waitUntil(() -> !titles(events).isEmpty());
		assertEquals("Events", home.getSupportActionBar().getTitle().toString());
		assertEquals(inMonth(0, true), titles(events));
		Calendar last = Calendar.getInstance(); // the range runs from the month's first day to its last, both inclusive
		last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
		// substring(0, 8) keeps the yyyy-MM- prefix, so appending 01 gives the first of this
		// month.
		assertTrue(server.calls.contains("getevents {AppId=8, EndDate=" + day(last.getTime()) + ", StartDate="
				+ day(null).substring(0, 8) + "01, Token=0}"));

		// An event dated today falls in the current month's range, so the reload triggered by the
		// next tap must show it.
		server.addEvent(new JSONObject().put("id", 201).put("title", "Quiz night").put("eventDate", day(null)));
		tapEvents(home);
		waitUntil(() -> titles(events).contains("Quiz night"));
		server.addEvent(new JSONObject().put("id", 202).put("title", "Karaoke").put("eventDate", day(null)));
		// This is the action RefreshReceiver forwards to the fragment at tab position 1.
		app.sendBroadcast(new Intent("Event_notifyDataSetChanged").setPackage(app.getPackageName()));
		waitUntil(() -> titles(events).contains("Karaoke"));
	}

	@Test
	public void offlineShowsThePopupAndTheEventsCachedInEventSer() throws Exception {
		HomeScreen home = home();
		EventsFragment events = tapEvents(home);
		waitUntil(() -> !titles(events).isEmpty());
		// Kept so the test can detect when the fragment swaps in a different events object, here
		// the cached one.
		Object shown = events.events;
		offline();
		// Call count before the offline tap; the last assertion shows the offline reload sent
		// nothing.
		int calls = server.calls.size();
		tapEvents(home);
		TextView popup = (TextView) events.getView().findViewById(R.id.txt_popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("Please turn on internet,\nThen try again!", popup.getText().toString());
		waitUntil(() -> events.events != shown);
		assertEquals(inMonth(0, true), titles(events));
		// Waits for the loadTask field to clear, so any request would already be counted.
		waitUntil(() -> ReflectionHelpers.getField(events, "loadTask") == null);
		assertEquals(calls, server.calls.size());
	}

	@Test
	public void calendarMarksEachMonthsEventDaysAndPickingADayListsItsEvents() throws Exception {
		HomeScreen home = home();
		EventsFragment events = tapEvents(home);
		waitUntil(() -> !titles(events).isEmpty());
		events.getView().findViewById(R.id.btn_events_calendar).performClick();
		idle();
		CalendarDialogFragment dialog = (CalendarDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Calendar");
		CalendarView calendar = (CalendarView) ((ViewGroup) dialog.getView().findViewById(R.id.llay_calendarcontainer)).getChildAt(0);
		// inMonth lists days in OFFSETS order, which is ascending, so it can equal the sorted list
		// from marked. The clicks visit the next month, the previous month, then return to this
		// month.
		waitUntil(() -> marked(calendar).equals(inMonth(0, false)));
		click(calendar, ">");
		waitUntil(() -> marked(calendar).equals(inMonth(1, false)));
		click(calendar, "<");
		click(calendar, "<");
		waitUntil(() -> marked(calendar).equals(inMonth(-1, false)));
		click(calendar, ">");
		click(calendar, "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		assertNull(home.getSupportFragmentManager().findFragmentByTag("Calendar"));
		assertTrue(events.calendarDismissed);
		waitUntil(() -> titles(events).equals(list("Open swim day")));
		assertTrue(server.calls.contains("getevents {AppId=8, EndDate=" + day(null) + ", StartDate=" + day(null) + ", Token=0}"));
	}

	private HomeScreen home() {
		// Marking the tutorial as shown keeps TabPreDrawListener from opening it during the test.
		prefs().edit().putBoolean("sp_tutorial_shown", true).commit();
		return start(HomeScreen.class, new Intent(app, HomeScreen.class));
	}

	/** Taps the Events tab as a user does; returns the tab's fragment. */
	private static EventsFragment tapEvents(HomeScreen home) {
		((View) home.getSupportActionBar().getTabAt(1).getCustomView().getParent()).performClick();
		idle();
		// Returns null unless the Events fragment has registered with TabManager.
		return (EventsFragment) home.getTabManager().getFragment(1);
	}

	/** The titles of the rows the list shows. */
	private static List<String> titles(EventsFragment events) {
		ListAdapter adapter = events.getListView().getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((TextView) adapter.getView(i, null, events.getListView()).findViewById(R.id.rw_title)).getText().toString());
		return titles;
	}

	/** The seed's event titles (or their days of month) that fall in this month plus months. */
	private static List<Object> inMonth(int months, boolean titles) {
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, months);
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < OFFSETS.length; i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, OFFSETS[i]);
			// Both year and month must match, so a December offset that spills into January counts
			// for the next month only.
			if (c.get(Calendar.YEAR) == month.get(Calendar.YEAR) && c.get(Calendar.MONTH) == month.get(Calendar.MONTH))
				out.add(titles ? TITLES[i] : c.get(Calendar.DAY_OF_MONTH));
		}
		return out;
	}

	/** The days the calendar shows marked. */
	private static List<Object> marked(CalendarView calendar) {
		TreeSet<Object> days = new TreeSet<Object>();
		// A cell counts as marked when it has a tag and a background colour other than 0; the
		// TreeSet sorts the tags and drops duplicates.
		for (View cell : cells(calendar, new ArrayList<View>()))
			if (cell.getTag() != null && ((ColorDrawable) cell.getBackground()).getColor() != 0)
				days.add(cell.getTag());
		return new ArrayList<Object>(days);
	}

	private static List<View> cells(View view, List<View> out) {
		if (view instanceof TextView) out.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) cells(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	private static void click(CalendarView calendar, String text) {
		for (View cell : cells(calendar, new ArrayList<View>()))
			if (text.equals(((TextView) cell).getText().toString())) {
				cell.performClick();
				idle();
				return;
			}
		throw new AssertionError("no " + text);
	}

	private static List<Object> list(Object... items) {
		return java.util.Arrays.asList(items);
	}

	private static String day(java.util.Date date) {
		return DateUtils.format("yyyy-MM-dd", date != null ? date : new java.util.Date());
	}
}
