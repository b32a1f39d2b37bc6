package com.sysarex.lib.snippets;

import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.SQTime;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Correlation of two strategies: the market orders of each are grouped by the period (5 hour,
 * 10 day, 20 week from Monday, 30 month) of their close time, each period gets the type's value of
 * its orders, and the two value series are correlated (Pearson). The last call's periods and values
 * stay in the public arrays.
 */
public class CorrelationComputer {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	public String[] periods = new String[0];
	public double[] values1 = new double[0];
	public double[] values2 = new double[0];

	/**
	 * Periods where either strategy closed an order, and with addEmptyPeriods every period between
	 * the first and the last. Returns 0 when a series does not vary.
	 */
	public double computeCorrelation(int period, CorrelationType type, boolean addEmptyPeriods, SQOrderList orders1, SQOrderList orders2) {
		TreeMap<Long, SQOrderList[]> buckets = new TreeMap<Long, SQOrderList[]>();
		addOrders(buckets, orders1, 0, period);
		addOrders(buckets, orders2, 1, period);

		if (addEmptyPeriods && !buckets.isEmpty()) {
			for (long t = buckets.firstKey(); t < buckets.lastKey(); t = nextPeriod(t, period))
				bucket(buckets, t);
		}

		int n = buckets.size();
		periods = new String[n];
		values1 = new double[n];
		values2 = new double[n];

		int i = 0;
		for (Map.Entry<Long, SQOrderList[]> e : buckets.entrySet()) {
			periods[i] = period == 5 ? SQTime.toDateMinuteString(e.getKey()) : SQTime.toDateString(e.getKey());
			values1[i] = type.computeValue(e.getValue()[0]);
			values2[i] = type.computeValue(e.getValue()[1]);
			i++;
		}

		return pearson(values1, values2);
	}

	private static void addOrders(TreeMap<Long, SQOrderList[]> buckets, SQOrderList orders, int side, int period) {
		for (SQOrder order : orders) {
			if (order.isCanceledOrder() || !order.isMarketOrder())
				continue;
			bucket(buckets, periodStart(order.CloseTime, period))[side].add(order);
		}
	}

	private static SQOrderList[] bucket(TreeMap<Long, SQOrderList[]> buckets, long start) {
		return buckets.computeIfAbsent(start, k -> new SQOrderList[] { new SQOrderList(), new SQOrderList() });
	}

	private static long periodStart(long ms, int period) {
		Calendar c = Calendar.getInstance(UTC);
		c.setTimeInMillis(ms);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		if (period >= 10)
			c.set(Calendar.HOUR_OF_DAY, 0);
		if (period == 20)
			c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		if (period == 30)
			c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	private static long nextPeriod(long start, int period) {
		Calendar c = Calendar.getInstance(UTC);
		c.setTimeInMillis(start);
		switch (period) {
			case 5: c.add(Calendar.HOUR_OF_DAY, 1); break;
			case 10: c.add(Calendar.DATE, 1); break;
			case 20: c.add(Calendar.DATE, 7); break;
			default: c.add(Calendar.MONTH, 1);
		}
		return c.getTimeInMillis();
	}

	private static double pearson(double[] a, double[] b) {
		int n = a.length;
		if (n == 0)
			return 0;

		double meanA = 0, meanB = 0;
		for (int i = 0; i < n; i++) {
			meanA += a[i] / n;
			meanB += b[i] / n;
		}

		double cov = 0, varA = 0, varB = 0;
		for (int i = 0; i < n; i++) {
			cov += (a[i] - meanA) * (b[i] - meanB);
			varA += (a[i] - meanA) * (a[i] - meanA);
			varB += (b[i] - meanB) * (b[i] - meanB);
		}

		return varA == 0 || varB == 0 ? 0 : cov / Math.sqrt(varA * varB);
	}
}
