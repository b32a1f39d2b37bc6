/*
 * Sorts orders by open time, earliest first; equal times compare as equal.
 */
package com.sysarex.lib.comparators;

import com.sysarex.lib.results.SQOrder;

import java.util.Comparator;

public class OrderComparatorByOpenTime implements Comparator<SQOrder> {

	@Override
	public int compare(SQOrder a, SQOrder b) {
		return Long.compare(a.OpenTime, b.OpenTime);
	}
}
