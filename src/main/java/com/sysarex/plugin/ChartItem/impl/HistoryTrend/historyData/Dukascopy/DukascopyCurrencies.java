/*
 * Holds the list of instruments the Dukascopy feed can supply, each with a start date and a price
 * scale. The list is loaded once, from a semicolon-separated settings file, when the single
 * instance is first requested. The popup uses isDukascopyCurrency to choose a downloader, and the
 * Dukascopy downloader uses findCurrencyByName to get the start date and the scale for decoding.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend.historyData.Dukascopy;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DukascopyCurrencies {
	public static final Logger Log = LoggerFactory.getLogger("DukascopyCurrencies");
	private static DukascopyCurrencies instance = null;
	protected ArrayList<DukascopyCurrency> availableCurrencies = new ArrayList<DukascopyCurrency>();
	
	public ArrayList<DukascopyCurrency> getAvailableCurrencies() {
		return availableCurrencies;
	}

	/**
	 * The instance is created lazily on the first call and the file is read only then, so later
	 * edits to the file are not picked up by this instance.
	 */
	public static DukascopyCurrencies getInstance() {
		if (instance == null)
			instance = new DukascopyCurrencies();
		return instance;
	}

	private DukascopyCurrencies() {
		loadData();
	}
	
	public boolean isDukascopyCurrency(String currencyName) {
		DukascopyCurrency currency = findCurrencyByName(currencyName);
		return currency != null;
	}

	/**
	 * A case-insensitive linear search that returns the first match, or null. A duplicate symbol
	 * later in the file is never returned.
	 */
	public DukascopyCurrency findCurrencyByName(String currencyName) {
		for (DukascopyCurrency currency : availableCurrencies) {
			if (currency.symbol.equalsIgnoreCase(currencyName))
				return currency;
		}

		return null;
	}

	@SuppressWarnings("deprecation")
	private void loadData() {
		availableCurrencies.clear();

		String line = "";
		int lineNumber = 1;
		try {
			ArrayList<String> variations = new ArrayList<String>();
			SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");

			File file = new File(MainApp.getDataPath() + "/settings/plugins/ChartItemHistoryTrend/DukascopyCurrencies.txt");
			// Without the file the list stays empty, so the popup sends every symbol to Yahoo
			// Finance.
			if (!file.exists()) {
				SQUtils.showExceptionDialog(new Exception("Missing config file 'DukascopyCurrencies.csv'."));
				return;
			}

			LineByLineFileReader reader = new LineByLineFileReader(file);
			while (reader.hasNextLine()) {
				line = reader.getNextLine();
				// Blank lines are skipped but still counted, so the logged line numbers match the
				// file.
				if (line.trim().equals("")) {
					lineNumber++;
					continue;
				}

				try {
				// The expected format is symbol;dd.MM.yyyy;point, where a point of 5 means prices
				// are stored as integers with five implied decimals. A short line or an unparsable
				// field is logged and skipped without stopping the rest of the file.
				String[] values = line.split(";");

				String symbol = values[0].trim();
				
				String dateStr = values[1].trim();
				Date dateTmp = df.parse(dateStr);
				// Rebuilds the date at local midnight from its year, month and day; the downloader
				// compares it in milliseconds with the download start.
				Date date = new Date(dateTmp.getYear(), dateTmp.getMonth(), dateTmp.getDate(), 0, 0, 0);

				String pointStr = values[2].trim();
				
				availableCurrencies.add(new DukascopyCurrency(symbol, date.getTime(), Integer.valueOf(pointStr)));
				} catch (Exception ex) {
					Log.error("Incorrect config file 'DukascopyCurrencies.csv'. Line " + lineNumber + ": " + line, ex);
				}
				
				lineNumber++;
			}
		} catch (Exception ex) {
			Log.error("Incorrect config file 'DukascopyCurrencies.csv'. Line " + lineNumber + ": " + line, ex);
		}
	}
}
