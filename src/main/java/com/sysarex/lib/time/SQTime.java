package com.sysarex.lib.time;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

/**
 * A point in time held as epoch milliseconds. All fields are computed in UTC. getDateTime() and the
 * int constructor/setter use epoch seconds, getMonth() is 0-based, getYear() counts from 1900.
 */
public class SQTime implements Serializable, Comparable<SQTime> {

	private static final long serialVersionUID = 1L;

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static final long DAY_MS = 24L * 3600 * 1000;

	/** Pattern of the date pickers, the same as toDateString(). */
	public static final String shortDateFormat = "yyyy.MM.dd";

	private long ms;

	public SQTime() {
		this(System.currentTimeMillis());
	}

	public SQTime(long ms) {
		this.ms = ms;
	}

	public SQTime(int seconds) {
		this.ms = seconds * 1000L;
	}

	public SQTime(Date date) {
		this(date.getTime());
	}

	/** Keeps the wall-clock time of the date in the given zone, so the UTC fields show it. */
	public SQTime(Date date, DateTimeZone zone) {
		this(date.getTime() + zone.getOffset(date.getTime()));
	}

	/** month is 1..12 */
	public SQTime(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance(UTC);
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		ms = c.getTimeInMillis();
	}

	private Calendar cal() {
		Calendar c = Calendar.getInstance(UTC);
		c.setTimeInMillis(ms);
		return c;
	}

	private void setField(int field, int value) {
		Calendar c = cal();
		c.set(field, value);
		ms = c.getTimeInMillis();
	}

	//------------------------------------------------------------------------ getters

	public long getMilis() { return ms; }

	/** epoch seconds */
	public int getDateTime() { return (int) Math.floorDiv(ms, 1000L); }

	/** epoch seconds of 00:00 of this day */
	public int getDate() { return (int) (getDateInMs() / 1000L); }

	/** epoch milliseconds of 00:00 of this day */
	public long getDateInMs() { return Math.floorDiv(ms, DAY_MS) * DAY_MS; }

	/** years since 1900 */
	public int getYear() { return cal().get(Calendar.YEAR) - 1900; }

	public int getFullYear() { return cal().get(Calendar.YEAR); }

	/** 0 = January */
	public int getMonth() { return cal().get(Calendar.MONTH); }

	/** 1 = January */
	public int getMonthOriginal() { return getMonth() + 1; }

	/** day of month, 1..31 */
	public int getDay() { return cal().get(Calendar.DAY_OF_MONTH); }

	/** 0 = Sunday .. 6 = Saturday */
	public int getDayOfWeekOriginal() { return cal().get(Calendar.DAY_OF_WEEK) - 1; }

	public int getHour() { return cal().get(Calendar.HOUR_OF_DAY); }

	public int getMinute() { return cal().get(Calendar.MINUTE); }

	//------------------------------------------------------------------------ setters

	public void set(long ms) { this.ms = ms; }

	public void set(int seconds) { this.ms = seconds * 1000L; }

	public void setMiliS(long ms) { this.ms = ms; }

	public void setHour(int hour) { setField(Calendar.HOUR_OF_DAY, hour); }

	public void setMinute(int minute) { setField(Calendar.MINUTE, minute); }

	public void setSecond(int second) { setField(Calendar.SECOND, second); }

	public void setTime(int hour, int minute, int second) {
		setTime(hour, minute, second, 0);
	}

	public void setTime(int hour, int minute, int second, int milis) {
		ms = getDateInMs() + ((hour * 60L + minute) * 60 + second) * 1000 + milis;
	}

	/** calField is a java.util.Calendar field */
	public void add(int calField, int amount) {
		Calendar c = cal();
		c.add(calField, amount);
		ms = c.getTimeInMillis();
	}

	public void minus(int calField, int amount) { add(calField, -amount); }

	public void addDays(int days) { add(Calendar.DATE, days); }

	public void addMonths(int months) { add(Calendar.MONTH, months); }

	public void addYears(int years) { add(Calendar.YEAR, years); }

	@Override
	public int compareTo(SQTime o) { return Long.compare(ms, o.ms); }

	//------------------------------------------------------------------------ formatting

	public String toString(String pattern) { return format(ms, pattern); }

	/** yyyy.MM.dd */
	public String toDateString() { return toDateString(ms); }

	/** yyyy.MM.dd HH:mm */
	public String toDateMinuteString() { return toDateMinuteString(ms); }

	@Override
	public String toString() { return toString(ms); }

	/** the date column of the csv data files */
	public String formatDate() { return toDateString(ms); }

	/** the time column of the csv data files */
	public String formatTime() { return format(ms, "HH:mm"); }

	/** 00:00 of this day */
	public Date toDate() { return new Date(getDateInMs()); }

	public static Date toDate(int seconds) { return new Date(seconds * 1000L); }

	public static String toDateString(long ms) { return format(ms, shortDateFormat); }

	public static String toDateMinuteString(long ms) { return format(ms, "yyyy.MM.dd HH:mm"); }

	public static String toDateMinuteString(int seconds) { return toDateMinuteString(seconds * 1000L); }

	public static String toString(long ms) { return format(ms, "yyyy.MM.dd HH:mm:ss"); }

	/** Formats a duration in seconds, e.g. "1d 02:03:04" or "02:03:04". */
	public static String formatDateTime(long seconds) {
		String hms = String.format("%02d:%02d:%02d", (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60);
		return seconds >= 86400 ? (seconds / 86400) + "d " + hms : hms;
	}

	/** whole days between two times in ms */
	public static long getDaysBetween(long fromMs, long toMs) { return (toMs - fromMs) / DAY_MS; }

	private static String format(long ms, String pattern) {
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		df.setTimeZone(UTC);
		return df.format(new Date(ms));
	}
}
