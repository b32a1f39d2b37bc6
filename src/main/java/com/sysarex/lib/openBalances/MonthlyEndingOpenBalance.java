/*
 * Groups open balances by calendar year into 13-slot arrays keyed by year, with every slot
 * starting at 0.0. Each entry overwrites its month slot, so the last balance in list order for
 * each month is the one kept.
 */
package com.sysarex.lib.openBalances;

import com.sysarex.lib.time.SQTime;

import java.util.ArrayList;
import java.util.TreeMap;

public class MonthlyEndingOpenBalance {
	public static TreeMap<Integer, Double[]> compute(ArrayList<OpenBalance> openBalances) {
		TreeMap<Integer, Double[]> mbMap = new TreeMap<Integer, Double[]>();
		int year = -1;
		Double[] months = null;
		int month = -1;
		
		for(OpenBalance openBalance: openBalances) {
			year = 1900 + (new SQTime(openBalance.time)).getYear();
			
			if(!mbMap.containsKey(year)) {
				months = new Double[13];
				for(int i=0; i<13; i++) months[i] = 0.0;
				mbMap.put(year, months);
			} else {
				months = mbMap.get(year);
			}
			
			month = (new SQTime(openBalance.time)).getMonth();
			months[month] = openBalance.openBalance;
			
			// Slot 12 mirrors slot 11, the last month index, so it holds the year's final value.
			if(month == 11) months[12] = openBalance.openBalance;
		}
		
		return mbMap;
	}
}
