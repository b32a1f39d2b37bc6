package com.sysarex.core.stats;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.settings.SQSettings;

/**
 * Splits trades into the groups named by getKeys(), e.g. samples.
 */
public interface StatsType {

	/**
	 * Returns the order when it belongs to the group of key, otherwise null.
	 */
	SQOrder filterTrades(String key, SQOrder order, SQSettings settings) throws Exception;

	String[] getKeys();
}
