/*
 * Sums order P/L into 13-slot arrays keyed by year, skipping balance orders; the TreeMap keeps the
 * years in ascending order.
 */
package com.sysarex.lib.computers;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.SQTime;

import java.util.Arrays;
import java.util.TreeMap;

public class MonthlyPerformanceComputer {

	/**
	 * P/L in plType units by year of close time: slots 0-11 hold the months, 12 the whole year.
	 */
	public static TreeMap<Integer, Double[]> compute(SQOrderList orders, String plType) {
		TreeMap<Integer, Double[]> map = new TreeMap<Integer, Double[]>();

		for (SQOrder order : orders) {
			if (order.isBalanceOrder())
				continue;

			SQTime time = new SQTime(order.CloseTime);
			Double[] months = map.get(time.getFullYear());
			if (months == null) {
				// Zero-filled because a new Double[] holds nulls, and += on a null slot would
				// throw.
				months = new Double[13];
				Arrays.fill(months, 0.0);
				map.put(time.getFullYear(), months);
			}

			months[time.getMonth()] += order.getPL(plType);
			// Every order adds to both its month slot and the year total, so slot 12 equals the
			// sum of slots 0-11.
			months[12] += order.getPL(plType);
		}

		return map;
	}
}
