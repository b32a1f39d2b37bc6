package com.sysarex.lib.time;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.util.List;
import java.util.Locale;

/**
 * Parses date-time strings of order files into SQTime (read as UTC). The format is either given by
 * setDateFormat or recognized from sample strings by recognizeDateFormat.
 */
public class DateTimeParser {

	// Tried in this order; the first that parses every sample wins. Day and month that both fit
	// are taken day first, except with '/', where month first is the common style.
	private static final String[] DATES = {
		"uuuu.M.d", "d.M.uuuu", "M.d.uuuu", "uuuu/M/d", "M/d/uuuu", "d/M/uuuu", "uuuu-M-d", "d-M-uuuu", "M-d-uuuu",
		"d.M.uu", "M/d/uu", "d/M/uu", "d-M-uu"
	};
	private static final String[] TIMES = { "", " H:mm", " H:mm:ss", " H:mm:ss.SSS", " h:mm a", " h:mm:ss a" };

	private DateTimeFormatter formatter = null;

	/**
	 * Takes tokens like "DD.MM.YYYY HH:mm" (DD day, MM month, YYYY or YY year, HH hour, mm minute,
	 * ss second).
	 */
	public void setDateFormat(String format) {
		formatter = create(format.replace('D', 'd').replace('Y', 'u').replace('y', 'u'));
	}

	/**
	 * Picks the first known format that parses every non-blank sample.
	 */
	public void recognizeDateFormat(List<String> samples) throws Exception {
		for (String date : DATES) {
			for (String time : TIMES) {
				DateTimeFormatter f = create(date + time);
				if (parsesAll(f, samples)) {
					formatter = f;
					return;
				}
			}
		}
		throw new Exception("Unknown date format.");
	}

	public SQTime parse(String text) throws Exception {
		if (formatter == null) {
			throw new Exception("Date format is not set.");
		}
		TemporalAccessor t = formatter.parse(normalize(text));
		LocalTime time = t.query(TemporalQueries.localTime());
		LocalDateTime dt = t.query(TemporalQueries.localDate()).atTime(time == null ? LocalTime.MIDNIGHT : time);
		return new SQTime(dt.toInstant(ZoneOffset.UTC).toEpochMilli());
	}

	private static boolean parsesAll(DateTimeFormatter f, List<String> samples) {
		try {
			for (String s : samples) {
				if (s != null && !s.trim().isEmpty()) {
					f.parse(normalize(s));
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String normalize(String text) {
		return text.trim().replaceAll("\\s+", " ");
	}

	private static DateTimeFormatter create(String pattern) {
		return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern)
				.toFormatter(Locale.US).withResolverStyle(ResolverStyle.STRICT);
	}
}
