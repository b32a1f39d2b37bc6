/*
 * Checks MonthlyPerformanceComputer.compute on a few orders that close mid-month; the result maps
 * each year to 13 values, twelve months plus the year's total, in the chosen unit.
 */
package com.sysarex.lib.computers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.SQTime;

import java.util.Arrays;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class MonthlyPerformanceComputerTest {

	/**
	 * Each order closes on the 15th at noon of the given month; PipsPL is pl / 10, so the pips
	 * table is the money figures divided by ten.
	 */
	private static SQOrder order(int year, int month, int type, double pl) {
		SQOrder o = new SQOrder();
		o.Type = (byte) type;
		o.CloseTime = new SQTime(year, month, 15, 12, 0, 0).getMilis();
		o.PL = pl;
		o.PipsPL = pl / 10;
		return o;
	}

	@Test
	void sumsByCloseMonthAndYear() {
		SQOrderList orders = new SQOrderList();
		orders.add(order(2019, 12, 1, 40));
		orders.add(order(2020, 1, 1, 100));
		orders.add(order(2020, 1, 2, -30));
		orders.add(order(2020, 3, 1, 50));
		orders.add(order(2020, 3, 7, 1000)); // deposit: not a trade

		// With "pips", the later year gets January (100 - 30) / 10 = 7 and March 50 / 10 = 5, a
		// total of 12; the type 7 order of 1000 adds nothing, and the earlier year holds only
		// December's 4.
		TreeMap<Integer, Double[]> table = MonthlyPerformanceComputer.compute(orders, "pips");

		assertEquals(2, table.size());
		// Index 0 is January, 11 is December and 12 is the year's sum.
		Double[] y2019 = new Double[13], y2020 = new Double[13];
		Arrays.fill(y2019, 0.0);
		Arrays.fill(y2020, 0.0);
		y2019[11] = 4.0;
		y2019[12] = 4.0;
		y2020[0] = 7.0;
		y2020[2] = 5.0;
		y2020[12] = 12.0;
		assertArrayEquals(y2019, table.get(2019));
		assertArrayEquals(y2020, table.get(2020));
	}
}
