package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a singleton class storing all available currencies.
 */
public class Currencies
{
	// logger
	public static final Logger Log = LoggerFactory.getLogger("Currencies");

	private static Currencies instance = null;
	
	protected ArrayList<Currency> availableCurrencies = new ArrayList<Currency>();
	
	public ArrayList<Currency> getAvailableCurrencies() { return availableCurrencies; }
	
	/**
	 * Get instance of this class - singleton
	 * @return
	 */
	public static Currencies getInstance()
	{
		// Created on first call; the config file is read only here, so later calls return the same
		// list and nothing reloads it.
		if (instance==null) {
			instance = new Currencies();
		}
		
		return instance;
	}

	/**
	 * Avoid creating objects of this class, use getInstance().
	 */
	private Currencies()
	{
		loadData();
	}
	
	/**
	 * Looks for provided name in currencies and returns it. If name is not found, function returns NULL.
	 * @param name
	 * @return Currency object or null, if we cannot find provided name
	 */
	public Currency findCurrencyByName(String name)
	{
		for (Currency c : availableCurrencies) {
			// Matching ignores case, and the first hit wins. Category header entries share this
			// list with their name as symbol, so a name can match a header.
			if (c.symbol.equalsIgnoreCase(name)) {
				return c;
			}
		}
		return null;
	}
	
	/**
	 * Load all currencies from config.csv files. This is done only once when application is loaded,
	 * later it is reused always from the same memory. 
	 */
	private void loadData() {
		availableCurrencies.clear();
		
		// Counts every physical line, blank ones included, so the error message gives the real
		// 1-based line in the file.
		int currentLine = 1;
		String line = "";
		try {
			ArrayList<String> categories = new ArrayList<String>();
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
			
			File f = new File(MainApp.getDataPath() + "/settings/plugins/TDDDukascopy/config.csv");
			if (!f.exists()) {
				SQUtils.showExceptionDialog(new Exception("Missing config file 'config.csv'."));
				return;
			}

			LineByLineFileReader reader = new LineByLineFileReader(f);
			
			while(reader.hasNextLine()) {
				
				line = reader.getNextLine();
				if (line.trim().equals("")) {
					currentLine++;
					continue;
				}
				
				// Each row is id;name;category;start date (dd.MM.yyyy);point. A row with fewer
				// than five fields throws; it is logged and skipped, and loading goes on.
				try {
				String[] s = line.split(";");
				
				String currency_id = s[0].trim();
				String currency_name = s[1].trim();
				String currency_category_name = s[2].trim();
				String currency_from = s[3].trim();
				String currency_point = s[4].trim();
				
				Date d = sdf2.parse(currency_from);
				// Drops any time part and keeps local midnight of that day. The value is stored
				// below as Unix seconds.
				d = new Date(d.getYear(), d.getMonth(), d.getDate(),0,0,0);
				
				// A header entry is added before the first currency of each new category. The list
				// holds headers and currencies in file order, and a category that appears again
				// later gets no second header.
				if (!categories.contains(currency_category_name)) {
					availableCurrencies.add(new Currency(currency_category_name));
					categories.add(currency_category_name);
				}
				availableCurrencies.add(new Currency(currency_id, currency_name, (int)(d.getTime()/1000), Float.valueOf(currency_point)));
				} catch (Exception ex) {
					Log.error("Incorrect config file 'config.csv'. Line " + currentLine + ": " + line, ex);
				}
				
				currentLine++;
			}
		}
		catch(Exception e) {
			Log.error("Incorrect config file 'config.csv'. Line " + currentLine + ": " + line, e);
			SQUtils.showExceptionDialog(new Exception("Incorrect config file 'config.csv'. Line " + currentLine + ": " + line, e));
		}
	}

}
