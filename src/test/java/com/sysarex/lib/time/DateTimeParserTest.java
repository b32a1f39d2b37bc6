/*
 * Checks that DateTimeParser learns a format from sample strings and then parses text to epoch
 * milliseconds, and that a format can also be set by pattern.
 */
package com.sysarex.lib.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class DateTimeParserTest {

	/**
	 * A fresh parser for each call, so a format learned in one case never carries into another.
	 */
	private static long recognizeAndParse(List<String> samples, String text) throws Exception {
		DateTimeParser p = new DateTimeParser();
		p.recognizeDateFormat(samples);
		return p.parse(text).getMilis();
	}

	@Test
	void recognizesFormatsOfTheLoaders() throws Exception {
		long expected = 1705311000000L; // 2024-01-15 09:30 UTC
		assertEquals(expected, recognizeAndParse(List.of("2024.01.15 09:30", "2024.01.16 17:45"), "2024.01.15 09:30"));
		// 9:30 PM is 21:30, twelve hours after the first case's 09:30.
		assertEquals(expected + 12 * 3600_000L, recognizeAndParse(List.of("1/15/2024 9:30:00 PM", "1/16/2024 5:45:00 AM"), "1/15/2024 9:30:00 PM"));
		// The .123 fraction adds 123 ms.
		assertEquals(expected + 123, recognizeAndParse(List.of("2024-01-15 09:30:00.123"), "2024-01-15 09:30:00.123"));
	}

	@Test
	void ambiguousDayAndMonthAreResolvedBySamples() throws Exception {
		// 04/05/2024 is 5 April when another sample has 25 in the second place, 4 May when in the first
		long april5 = 1712311200000L, may4 = 1714816800000L; // 10:00 UTC
		// 25 can only be a day, so the second place holds the day and 04/05 reads as month 4, day
		// 5.
		assertEquals(april5, recognizeAndParse(List.of("04/05/2024 10:00", "04/25/2024 10:00"), "04/05/2024 10:00"));
		// Here 25 in the first place makes that the day, so 04/05 reads as day 4, month 5.
		assertEquals(may4, recognizeAndParse(List.of("04/05/2024 10:00", "25/05/2024 10:00"), "04/05/2024 10:00"));
	}

	@Test
	void unknownFormatIsRefused() {
		// One sample that matches no format is enough for recognition to throw.
		assertThrows(Exception.class, () -> new DateTimeParser().recognizeDateFormat(List.of("2024.01.15 09:30", "open")));
	}

	@Test
	void setDateFormatReadsDayAndYearTokens() throws Exception {
		DateTimeParser p = new DateTimeParser();
		// Uppercase DD and YYYY are read as day and year, and the result equals the first case's
		// instant.
		p.setDateFormat("DD.MM.YYYY HH:mm");
		assertEquals(1705311000000L, p.parse("15.01.2024 09:30").getMilis());
	}
}
