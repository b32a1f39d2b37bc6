/*
 * Shared string constants for product codes, databank names, upgrade links and application modes,
 * plus two static helpers: one maps a product code to a display name, the other turns a packed
 * integer version into dotted text, logging failures through the shared logger.
 */
package com.sysarex.lib.settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQCoreConst {
	public static final Logger Log = LoggerFactory.getLogger("SQCoreConst");
		
	public static final String PRODUCT_ANY =			"any";
	public static final String PRODUCT_SQ = 			"SQ";
	public static final String PRODUCT_EAA =			"EAA";
	public static final String PRODUCT_QE = 			"QE";
	public static final String PRODUCT_TDD =	 		"TDD";
	public static final String PRODUCT_EAW = 			"EAW";
	public static final String PRODUCT_TRADER = 		"TR";
	public static final String PRODUCT_BGA = 			"BGA";
	
	public static final String EAA_DATABANK_SIMPLE_STR = "SimpleStrategies";
	public static final String EAA_DATABANK_PORTFOLIOS = "Portfolios";

	public static final String MM_SIM_DATABANK =		"MMSimDatabank";
	
	public static final String EAA_UPGRADE_TO_PRO_LINK = "http://www.vendor.example/analyzer/";
	public static final String SQ_UPGRADE_TO_PRO_LINK = "http://www.vendor.example/purchase/";
	
	public static final String RESULTS_PL_TYPE = "ResultsPlType";
	
	public static final String APP_MODE_RELEASE = "mode_release";
	public static final String APP_MODE_DEVELOPMENT = "mode_development";
	public static final String APP_MODE_TESTING = "mode_testing";

	/**
	 * Only PRODUCT_SQ and PRODUCT_EAA have display names; any other code, PRODUCT_ANY included,
	 * gives "UNKNOWN PRODUCT", and a null product throws NullPointerException from the string
	 * switch.
	 */
	public static String productToFullName(String product) {

		switch (product) {
		case PRODUCT_SQ:
			return "Strategy Quant";
		case PRODUCT_EAA:
			return "Quant Analyzer";
		default:
			return "UNKNOWN PRODUCT";
		}
	}

	public static String formatVersion(int version) {
		try {
			String result = "";
			String _version = String.valueOf(version);
			// A five-digit version is padded so each field has two digits, e.g. 10203 becomes
			// "010203" and then "1.2.3".
			if (_version.length() == 5)
				_version = "0" + _version;
			else if (_version.length() != 6)
				throw new Exception("Incorrect version definition. Version=" + version);

			// Integer.valueOf drops the leading zero of each pair, so "02" prints as 2.
			result = Integer.valueOf(_version.substring(0, 2)) + "";
			result += "." + Integer.valueOf(_version.substring(2, 4));
			result += "." + Integer.valueOf(_version.substring(4, 6));

			return result;
		} catch (Exception e) {
			Log.error("Exc.", e);
			return "0";
		}
	}
	
	
}
