/*
 * Checks how SQUtils parses numbers as they appear in reports: with currency signs, brackets and
 * spaces, and with either a comma or a dot as the decimal or thousands mark.
 */
package com.sysarex.lib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SQUtilsTest {

	@Test
	void parsesReportNumbers() {
		// Spaces, $, brackets and the thousands comma are removed, and the bracketed value stays
		// positive.
		assertEquals(1234.56, SQUtils.parseDoubleStr(" ($1,234.56) "));
		// With a dot before a final comma, the dot groups thousands and the comma is the decimal
		// mark.
		assertEquals(1234.56, SQUtils.parseDoubleStr("1.234,56"));
		assertEquals(0.5, SQUtils.parseDoubleStr("0,5"));
		// Two commas mean both group thousands.
		assertEquals(1234567, SQUtils.parseDoubleStr("1,234,567"));
		assertThrows(NumberFormatException.class, () -> SQUtils.parseDoubleStr("n/a"));
	}

	@Test
	void kSuffixMeansThousands() {
		// The comma is the decimal mark and K multiplies by 1000: 0.1 * 1000 = 100.
		assertEquals(100, SQUtils.parseDoubleValueWithK("0,1K"));
		assertEquals(2, SQUtils.parseDoubleValueWithK("2"));
	}
}
