/*
 * Holds a result's settings and its two order lists in fields, and keeps its statistics as SQStats
 * values in the inherited FlexibleSettings under keys built by StatsTypeCombination. Both getStats
 * overloads look up a key built the same way, so they find the same entry. getStatKeys lists the
 * stored keys that start with "stats[".
 */
package com.sysarex.lib.results;

import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.utils.FlexibleSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * One result: its settings, orders, original orders and one SQStats per StatsTypeCombination key.
 */
public class SQResult extends FlexibleSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private SQSettings settings = null;
	private SQOrderList orders = null;
	private SQOrderList originalOrders = null;

	public SQResult() {
	}

	public SQResult(SQSettings settings) {
		this.settings = settings;
	}

	public SQSettings getSettings() {
		return settings;
	}

	public void setSettings(SQSettings settings) {
		this.settings = settings;
	}

	public SQOrderList getOrders() {
		return orders;
	}

	public void setOrders(SQOrderList orders) {
		this.orders = orders;
	}

	public SQOrderList getOriginalOrders() {
		return originalOrders;
	}

	public void setOriginalOrders(SQOrderList originalOrders) {
		this.originalOrders = originalOrders;
	}

	/**
	 * Drops both order lists but keeps the settings and the stored statistics; getOrders and
	 * getOriginalOrders then return null.
	 */
	public void removeOrders() {
		orders = null;
		originalOrders = null;
	}

	/**
	 * Casts whatever is stored under the built key, so a value there that is not an SQStats throws
	 * ClassCastException.
	 */
	public SQStats getStats(String direction, String plType, String sample) {
		return (SQStats) get(StatsTypeCombination.createKey(direction, plType, sample));
	}

	public SQStats getStats(StatsTypeCombination combination) {
		return (SQStats) get(combination.createKey());
	}

	/**
	 * A copy, so callers can remove keys while iterating it.
	 */
	public Collection<String> getStatKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		for (String key : getAllKeys()) {
			if (key.startsWith("stats["))
				keys.add(key);
		}
		return keys;
	}
}
