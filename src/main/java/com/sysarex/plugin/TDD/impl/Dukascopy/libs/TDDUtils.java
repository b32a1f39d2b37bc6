/*
 * Formats numbers and timezone labels, and builds output file paths from the configured output
 * directory, the symbol, the timeframe and export settings, which are read from TDDSettings on
 * every call.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.libs;

import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Timezone;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TDDUtils { 

	public final static Logger Log = LoggerFactory.getLogger("TDDUtils");

	/**
	 * Pads to at least two digits: 5 becomes "05", while 123 stays "123".
	 */
	private static DecimalFormat int2Form = new DecimalFormat("00");
	/**
	 * The decimal formats use US symbols, so the separator is a dot whatever the default locale.
	 */
	public  static DecimalFormat alwaisTwoDForm = new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));
	public  static DecimalFormat   maxOneDForm = new DecimalFormat("0.#",new DecimalFormatSymbols(Locale.US));
	public  static DecimalFormat   maxTwoDForm = new DecimalFormat("0.##",new DecimalFormatSymbols(Locale.US));
	public  static DecimalFormat   maxThreeDForm = new DecimalFormat("0.###",new DecimalFormatSymbols(Locale.US));
	public  static DecimalFormat   maxFiveDForm = new DecimalFormat("0.#####",new DecimalFormatSymbols(Locale.US));
	
	public static String d2(float n){
		return alwaisTwoDForm.format(n);
	}
	
	public static String int2(int n){
		return int2Form.format(n);
	}
	
	public static String printTimezone(String timezone){
		
		// Only the raw offset is used, so daylight saving is ignored. For example, Asia/Kolkata
		// gives 19800 s, which is 5 hours and (1800/60) 30 minutes, so the label is "UTC+5_30". An
		// offset of -12600 s gives "UTC-3_30", because the minutes are taken as an absolute value.
		// An unknown ID falls back to GMT, giving "UTC+0_00".
		int timezoneOffset = (TimeZone.getTimeZone(timezone).getRawOffset()/1000);
        int timezoneHours= timezoneOffset/3600;
        int timezoneMinutes = Math.abs((timezoneOffset%3600)/60);
        return String.format("UTC%+d_%02d", timezoneHours, timezoneMinutes);
	}
	
	public static String getCsvFilePath(String symbol, String timeframe, boolean ignoreTimezoneAndDST){
		
		String outputDir = TDDSettings.getValue("OutputDirectory.Path", TDDSettings.DEFAULT_OUTPUT_DIRECTORY_PATH);
		
		String postfix = TDDSettings.getValue("Export.Files.Postfix", "none");
		String timezone = TDDSettings.getValue("Export.Timezone", Timezone.DEFAULT_TIMEZONE);
		
		String removeWeekends = "";
		if (ignoreTimezoneAndDST == false) {
			if (TDDSettings.isEnabled("Export.RemoveWeekendData", false)){
				removeWeekends = "_" + "noweekends";
			}
		}
		
		String timezoneString = "";
		if ( ignoreTimezoneAndDST == false ){
			timezoneString = "_" + printTimezone(timezone);
		}
		String postfixString = "";
		// "none" in any letter case means no postfix.
		if ( postfix.toLowerCase().equals("none") == false){
			postfixString = "_" + postfix;
		}
		
		
		// Example: with ignoreTimezoneAndDST false, weekends removed and postfix none, EURUSD M1
		// at offset 0 becomes outputDir/EURUSD_M1_UTC+0_00_noweekends.csv.
		return outputDir + "/" + symbol + "_" + timeframe + timezoneString + removeWeekends + postfixString + ".csv";
	}
	
	
	public static String getDatFilePath(String symbol, String timeframe){
		
		String outputDir = TDDSettings.getValue("OutputDirectory.Path", TDDSettings.DEFAULT_OUTPUT_DIRECTORY_PATH);
			
		// Unlike the CSV path, this name never carries the timezone, weekend or postfix parts.
		return outputDir + "/" + symbol + "_" + timeframe + ".dat";
	}
	

}
