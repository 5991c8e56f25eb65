/*
 * Static date helpers built on SimpleDateFormat and Calendar. Each call makes a new formatter, so
 * none is shared between threads. All reading goes through parse, which returns null for null or
 * unreadable text. Callers turn that null into 0, into the text itself, or into fields of the
 * current time.
 */
package com.welvator.hcc.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and month ranges for the measurement screens and history loaders.
 * Measurement dates are strings in "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String text, String format) {
		if (text == null) {
			return null;
		}
		try {
			// The text is trimmed first. parse(String) needs only a leading match, so extra text
			// after a readable date doesn't cause a failure.
			return new SimpleDateFormat(format, Locale.US).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static Calendar calendar(String text, String format) {
		Calendar c = Calendar.getInstance();
		Date d = parse(text, format);
		// Unreadable text leaves the calendar at now, so getDayForFormat and getHourForFormat then
		// return today's day and the current hour.
		if (d != null) {
			c.setTime(d);
		}
		return c;
	}

	/** Formats a date with the given pattern. */
	public static String Date2FormatString(Date date, String format) {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/** Formats milliseconds since the epoch with the given pattern. */
	public static String getDate(long millis, String format) {
		return Date2FormatString(new Date(millis), format);
	}

	/** Milliseconds since the epoch of a date string in the given pattern; 0 when it can't be read. */
	public static long getDateForFormat(String text, String format) {
		Date d = parse(text, format);
		return d == null ? 0 : d.getTime();
	}

	/** Day of month (1–31) of a date string in the given pattern. */
	public static int getDayForFormat(String text, String format) {
		return calendar(text, format).get(Calendar.DAY_OF_MONTH);
	}

	/** Hour of day (0–23) of a date string in the given pattern. */
	public static int getHourForFormat(String text, String format) {
		return calendar(text, format).get(Calendar.HOUR_OF_DAY);
	}

	/** First day (00:00:00) of the month offset months from the current one (negative: earlier). */
	public static Date getBeginDayOfMonth(int offset) {
		Calendar c = Calendar.getInstance();
		// add clamps the day to the target month's length, and setting day 1 afterwards makes that
		// harmless; offset -1 from any day gives the 1st of the previous month.
		c.add(Calendar.MONTH, offset);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** Last day (23:59:59) of the month offset months from the current one (negative: earlier). */
	public static Date getEndDayOfMonth(int offset) {
		Calendar c = Calendar.getInstance();
		c.setTime(getBeginDayOfMonth(offset));
		// getActualMaximum reads the month set above, giving 28, 29, 30 or 31. Milliseconds stay 0
		// from getBeginDayOfMonth, so the end is 23:59:59.000.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return c.getTime();
	}

	/** The same day one year ago. */
	public static Date getLastYearDay() {
		Calendar c = Calendar.getInstance();
		// The time of day is kept, and from 29 February, add clamps to 28 February of the year
		// before.
		c.add(Calendar.YEAR, -1);
		return c.getTime();
	}

	/** Parses "yyyy/MM/dd"; null when it can't be read. */
	public static Date strToDate3(String text) {
		return parse(text, "yyyy/MM/dd");
	}

	/** The "HH:mm:ss" part of a measurement date; the text itself when it can't be read. */
	public static String timeToHMS(String text) {
		Date d = parse(text, DATE_TIME);
		// Example: a measurement date ending 05:06:07 gives "05:06:07"; text of another shape is
		// returned as is, and null stays null.
		return d == null ? text : Date2FormatString(d, "HH:mm:ss");
	}

	/** The "yyyy-MM-dd" day of a measurement date. */
	public static String timeToYMD(String text) {
		return timeToYMD(text, "yyyy-MM-dd");
	}

	/** The day of a measurement date in the given pattern; the text itself when it can't be read. */
	public static String timeToYMD(String text, String format) {
		Date d = parse(text, DATE_TIME);
		return d == null ? text : Date2FormatString(d, format);
	}
}
