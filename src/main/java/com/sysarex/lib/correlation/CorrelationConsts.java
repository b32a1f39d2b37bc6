package com.sysarex.lib.correlation;

import com.sysarex.lib.language.L;

/**
 * Period codes of the correlation: 5 hour, 10 day, 20 week, 30 month.
 */
public class CorrelationConsts {

	public static String periodToString(int period) {
		switch (period) {
			case 5: return L.t("Hour");
			case 10: return L.t("Day");
			case 20: return L.t("Week");
			case 30: return L.t("Month");
		}
		return "?";
	}
}
