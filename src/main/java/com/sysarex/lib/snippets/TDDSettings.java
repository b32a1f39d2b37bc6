/*
 * Holds the tick-data download and export settings as a lazily created singleton read from an ini
 * file. Static helpers read, write and save values and turn "dd.MM.yyyy" text into epoch seconds.
 * Keys are either fixed constants or built per symbol. The file used is the path given to
 * setConfigFilePath, or the default under the data path. Loading reads that path once, at first
 * getInstance, so the path must be set before then to affect loading.
 */
package com.sysarex.lib.snippets;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugins.SQPluginSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TDDSettings extends SQPluginSettings
{
	static public final Logger Log = LoggerFactory.getLogger("TDDSettings");
	private static final String SETTINGS_FILE_PATH = MainApp.getDataPath() + "/settings/tdd/tdd.ini";

	private static TDDSettings instance;
	private static SimpleDateFormat dateFormat;
	private static String configFilePath;

	static
	{
		// One shared formatter serves both printDate and parseDate, so both use the same
		// day.month.year layout.
		dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		configFilePath = null;
	}

	public static String printDate(Date date)
	{
		return dateFormat.format(date);
	}

	public static int parseDate(String strDate) throws Exception
	{
		Date date = dateFormat.parse(strDate);
		// Rebuilds the date from its year, month and day, which sets the time to midnight in the
		// default time zone.
		date = new Date(date.getYear(), date.getMonth(), date.getDate(), 0, 0, 0);
		// Divides milliseconds by 1000, so a day's value is whole seconds since the epoch, stored
		// as an int.
		return (int)(date.getTime() / 1000);
	}

	public static TDDSettings getInstance()
	{
		if (instance == null)
			instance = new TDDSettings();

		return instance;
	}

	private TDDSettings()
	{
		try
		{
			// If loading fails, the exception is only logged and the instance is still returned,
			// holding whatever the base class has.
			loadFromFile(new File(configFilePath == null ? SETTINGS_FILE_PATH : configFilePath));
		}
		catch (Exception ex)
		{
			Log.error("Exc.", ex);
		}
	}

	public static String DEFAULT_OUTPUT_DIRECTORY_PATH = MainApp.getDataPath() + "tickdata";

	public static final String CONST_VALUE_TRUE = "true";
	public static final String CONST_VALUE_FALSE = "false";
	public static final String CONST_VALUE_ALL = "all";
	public static final String CONST_VALUE_NONE = "none";
	public static final String CONST_VALUE_AUTO = "auto";
	public static final String OUTPUT_DIRECTORY_PATH = "OutputDirectory.Path";
	public static final String EXPORT_DATERANGE_FROM = "Export.DateRange.From";
	public static final String EXPORT_DATERANGE_TO = "Export.DateRange.To";
	public static final String EXPORT_TIMEZONE = "Export.Timezone";
	public static final String EXPORT_REMOVE_WEEKEND_DATA = "Export.RemoveWeekendData";
	public static final String EXPORT_AUTO_EXPORT_TO_CSV = "Export.AutomaticExportToCSV";
	public static final String EXPORT_HT_M1 = "Export.HigherTimeframe.M1";
	public static final String EXPORT_HT_M5 = "Export.HigherTimeframe.M5";
	public static final String EXPORT_HT_M15 = "Export.HigherTimeframe.M15";
	public static final String EXPORT_HT_M30 = "Export.HigherTimeframe.M30";
	public static final String EXPORT_HT_H1 = "Export.HigherTimeframe.H1";
	public static final String EXPORT_HT_H4 = "Export.HigherTimeframe.H4";
	public static final String EXPORT_HT_D1 = "Export.HigherTimeframe.D1";
	public static final String EXPORT_FILES_POSTFIX = "Export.Files.Postfix";
	
	/**
	 * Per-symbol keys follow one pattern; for symbol "ABC" this gives "Download.Symbol.ABC.Use",
	 * and the From/To variants end in ".DateRange.From" and ".DateRange.To".
	 */
	public static final String getKeyDownloadSymbol(String symbol)
	{
		return "Download.Symbol." + symbol + ".Use";
	}
	
	public static final String getKeyDownloadSymbolFrom(String symbol)
	{
		return "Download.Symbol." + symbol + ".DateRange.From";
	}
	
	public static final String getKeyDownloadSymbolTo(String symbol)
	{
		return "Download.Symbol." + symbol + ".DateRange.To";
	}

	public static void setValue(String key, String value)
	{
		getInstance().set(key, value);
	}

	public static String getValue(String key)
	{
		return getInstance().getString(key);
	}

	public static String getValue(String key, String defaultValue)
	{
		return getInstance().getString(key, defaultValue);
	}
	
	public static boolean isEnabled(String key, boolean defaultValue)
	{
		String v = getInstance().getString(key);
		// A missing key gives the default. Any other text is true only if it equals "true" in any
		// letter case, so "yes" reads as false.
		return v == null ? defaultValue : Boolean.valueOf(v);
	}

	public static boolean isHigherTFselected()
	{
		boolean generate1mData = isEnabled(EXPORT_HT_M1, false);
		boolean generate5mData = isEnabled(EXPORT_HT_M5, false);
		boolean generate15mData = isEnabled(EXPORT_HT_M15, false);
		boolean generate30mData = isEnabled(EXPORT_HT_M30, false);
		boolean generate1hData = isEnabled(EXPORT_HT_H1, false);
		boolean generate4hData = isEnabled(EXPORT_HT_H4, false);
		boolean generate1dData = isEnabled(EXPORT_HT_D1, false);

		// True when at least one of the seven higher-timeframe keys reads as true. Missing keys
		// count as false.
		if (!generate1mData && !generate5mData && !generate15mData && !generate30mData && !generate1hData && !generate4hData && !generate1dData)
		{
			return false;
		}

		return true;
	}

	public static void saveToFile()
	{
		try
		{
			// Writes the path chosen by setConfigFilePath, or the default path when none was set.
			getInstance().saveToFile(new File(configFilePath == null ? SETTINGS_FILE_PATH : configFilePath));
		}
		catch (Exception ex)
		{
			Log.error("Exc.", ex);
		}
	}

	/**
	 * Only stores the path. An instance that already exists is not reloaded, but later saves write
	 * to the new path.
	 */
	public static void setConfigFilePath(String path)
	{
		configFilePath = path;
	}

}
