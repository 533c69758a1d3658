package com.lorsato.calendar;

/** A day picked on a CalendarView; the month is 0-based. */
public class SelectedDate
{
	private final int year, month, day;

	public SelectedDate(int year, int month, int day)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear()
	{
		return year;
	}

	public int getMonth()
	{
		return month;
	}

	public int getDay()
	{
		return day;
	}
}
