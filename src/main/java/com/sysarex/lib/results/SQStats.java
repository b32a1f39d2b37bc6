package com.sysarex.lib.results;

import com.sysarex.lib.utils.FlexibleSettings;

import java.io.Serializable;

/**
 * Statistics of one direction / P/L type / sample combination, by name.
 */
public class SQStats extends FlexibleSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Returned by getDouble(String) for a missing value. */
	public static final double MISSING_VALUE = -9.99999999E08;

	@Override
	public double getDouble(String key) {
		return getDouble(key, MISSING_VALUE);
	}
}
