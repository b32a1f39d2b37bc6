package com.sysarex.lib.results;

import com.sysarex.lib.utils.FlexibleSettings;

/**
 * Filter parameters of the trade analysis (plType, symbol, direction, sample, tradePeriod, year).
 */
public class SQData extends FlexibleSettings {

	private static final long serialVersionUID = 1L;
}
