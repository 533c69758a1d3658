package com.lorsato.calendar;

/** Callbacks of a CalendarView; months are 0-based. */
public interface CalendarListener
{
	void onMonthChanged(int year, int month, int day);

	void onDateSelected(SelectedDate selectedDate);

	void onNextMonth(int year, int month, int day);

	void onPreviousMonth(int year, int month, int day);
}
