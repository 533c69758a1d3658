/* Date formatting and the month ranges used by the event calendar (months are 0-based). */
package com.lorsato.club.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static Date parseDate(String pattern, String text) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.US).parse(text);
	}

	public static long hoursBetween(long fromMillis, long toMillis) {
		return (toMillis - fromMillis) / (60L * 60L * 1000L);
	}

	public static Date getDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		return c.getTime();
	}

	/** First day of the given month. */
	public static Date getStartDate(int year, int month, int day) {
		return getDate(year, month, 1);
	}

	/** Last day of the given month. */
	public static Date getEndDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDate(year, month, 1));
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	public static Date getDefaultStartDate() {
		Calendar c = Calendar.getInstance();
		return getStartDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
	}

	public static Date getDefaultEndDate() {
		Calendar c = Calendar.getInstance();
		return getEndDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
	}
}
