package com.sysarex.plugin.Analyzer.impl.OpenBalances.logic;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.SQTime;

import java.util.HashMap;
import java.util.Iterator;

public class OneMinuteEquity {

	/**
	 * Returns the running closed P/L for every minute from time[0] to time[1], inclusive. time
	 * needs at least two elements.
	 */
	public static HashMap<Long, Double> compute(SQOrderList trades, long[] time) {
		
		HashMap<Long, Double> tmp = new HashMap<Long, Double>();

		// first we compute equity only for times, where we have deals
		double eq = 0;
		SQTime dt = new SQTime();
		
		// With no trades the map is empty, not a zero-filled range.
		if (trades.isEmpty()) return tmp;
			
		for(Iterator iterator = trades.iterator(); iterator.hasNext();) {
			SQOrder order = (SQOrder) iterator.next();
			eq += order.getPL("$");
			
			dt.set(order.getTime("closeTime"));
			dt.setSecond(0);
			
			// When several trades close in the same minute, the later running total stays.
			tmp.put(dt.getMilis(), eq);
		}
		
		// now we have to fill in all records between first and last using the latest equity
		long timeFrom = time[0];
		long timeTo = time[1];
		
		HashMap<Long, Double> result = new HashMap<Long, Double>();
		double val = 0.0;
		// Steps of 60000 ms. For example, time[1] = time[0] + 180000 gives 4 entries. Minutes
		// before the first close hold 0.0. Keys match only if time[0] is minute-aligned.
		while(timeFrom <= timeTo) {
			
			if (tmp.containsKey(timeFrom)) {
				val = tmp.get(timeFrom);
			}
			
			result.put(timeFrom, val);
			timeFrom += 60000;
		}
		
		return result;
	}

}
