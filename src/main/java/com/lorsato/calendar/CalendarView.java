/*
 * Draws a month calendar entirely in code and reports taps to a CalendarListener. The constructor
 * builds a header with previous/next buttons and a title, a weekday row and six rows of seven day
 * cells, then calls refresh. refresh alone fills the cells: it lays out the month held in the
 * month field, numbers the cells and colours the days found in the event list. An arrow tap moves
 * month and refreshes before notifying; a day tap reads the day number stored in the cell's tag.
 */
package com.lorsato.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** A month grid built in code: previous/next buttons, day cells, and marks on the days listed in getEventDayList ("yyyy-MM-dd"). */
public class CalendarView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Set to day 1 of the shown month, so DAY_OF_WEEK gives the grid offset and adding months
	 * cannot land past the end of a short month.
	 */
	private final Calendar month = Calendar.getInstance();
	private final List<String> eventDays = new ArrayList<String>();
	private final TextView title;
	private final Button previous, next;
	/**
	 * 6 weeks of 7 days cover any month: a 31-day month starting on Saturday needs offset 6 + 31 =
	 * 37 cells.
	 */
	private final TextView[] cells = new TextView[42];
	private CalendarListener listener = null;

	public CalendarView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		month.set(Calendar.DAY_OF_MONTH, 1);
		LinearLayout header = new LinearLayout(context);
		previous = new Button(context);
		previous.setText("<");
		previous.setOnClickListener(this);
		next = new Button(context);
		next.setText(">");
		next.setOnClickListener(this);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		header.addView(previous);
		header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		header.addView(next);
		addView(header);
		LinearLayout row = addRow(context);
		for (String name : new String[] { "S", "M", "T", "W", "T", "F", "S" })
			addCell(row, name);
		for (int i = 0; i < cells.length; i++)
		{
			// A new row starts before cells 0, 7, 14 and so on, so each row holds exactly seven
			// cells.
			if (i % 7 == 0)
				row = addRow(context);
			cells[i] = addCell(row, "");
			cells[i].setOnClickListener(this);
		}
		refresh();
	}

	private LinearLayout addRow(Context context)
	{
		LinearLayout row = new LinearLayout(context);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView addCell(LinearLayout row, String text)
	{
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		cell.setText(text);
		row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	public void setOnCalendarViewListener(CalendarListener listener)
	{
		this.listener = listener;
	}

	/** Days with events as "yyyy-MM-dd"; call refresh after changing it. */
	public List<String> getEventDayList()
	{
		return eventDays;
	}

	public void refresh()
	{
		title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
		Calendar day = (Calendar) month.clone();
		// offset is the count of blank cells before day 1 with Sunday in the first column; a month
		// starting on Wednesday gives 4 − 1 = 3.
		int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (int i = 0; i < cells.length; i++)
		{
			// With offset 3, cells 0–2 get d of 0 or less and stay blank, cell 3 shows 1, and
			// cells past the last day stay blank too.
			int d = i - offset + 1;
			boolean inMonth = d >= 1 && d <= days;
			boolean marked = false;
			if (inMonth)
			{
				// Moves the clone, not month, so the shown month is unchanged; formatting with
				// Locale.US gives the same "yyyy-MM-dd" digits as the event list entries.
				day.set(Calendar.DAY_OF_MONTH, d);
				marked = eventDays.contains(format.format(day.getTime()));
			}
			cells[i].setText(inMonth ? "" + d : "");
			// Only in-month cells carry a day number; onClick ignores cells whose tag is null.
			cells[i].setTag(inMonth ? d : null);
			cells[i].setBackgroundColor(marked ? Color.rgb(0x2e, 0x7d, 0x32) : Color.TRANSPARENT);
			cells[i].setTextColor(marked ? Color.WHITE : Color.DKGRAY);
		}
	}

	@Override
	public void onClick(View view)
	{
		// Read before any change, so a day tap reports the month currently shown.
		int y = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH);
		if (view == previous || view == next)
		{
			// Moves by whole months from day 1; refresh redraws before the listener hears the new
			// year and month, always with day 1.
			month.add(Calendar.MONTH, view == next ? 1 : -1);
			refresh();
			y = month.get(Calendar.YEAR);
			m = month.get(Calendar.MONTH);
			if (listener != null && view == next)
				listener.onNextMonth(y, m, 1);
			else if (listener != null)
				listener.onPreviousMonth(y, m, 1);
		}
		else if (view.getTag() != null && listener != null)
			listener.onDateSelected(new SelectedDate(y, m, (Integer) view.getTag()));
	}
}
