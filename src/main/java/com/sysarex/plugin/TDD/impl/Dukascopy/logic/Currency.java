package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.gui.DukascopyTask;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.TDDUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.TickFileWriter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model class, that holds all need data for each currency. This is not a
 * singleton class, so we create such number of objects, that we need.
 */
public class Currency {

	// logger
	public static final Logger Log = LoggerFactory.getLogger("Currency");

	// whether this currency is being processed
	private boolean isProcessed = false;
	/**
	 * Holds one of the Executor constants (DOWNLOAD ... CANCELLED) while an Executor runs. -1
	 * means no work; setProcessed puts it back to -1.
	 */
	public volatile int processType = -1;

	// true if this object is a category, not a currency pair
	public boolean isCategory = false;

	// defines, if this currency is selected (selected means, if checkbox is
	// checked in GUI)
	public boolean selected = false;

	// currency symbol, e.g. EURUSD
	public String symbol = null;
	// currency name, e.g. Euro Dollar
	public String name = null;

	// information about downloaded dates /starts from null
	public Integer downloadedDateFrom = null;
	/**
	 * Both are Unix seconds and null until known. The display helpers then show "-" and "0".
	 */
	public Integer downloadedDateTo = null;

	// we want to download data from and to these dates (Unix timestamp)
	public Integer downloadDateFrom = null;
	public Integer downloadDateTo = null;

	// minimum date from, where we can download data
	public Integer minDateFrom = null;

	// set, what is one point in this currency
	public float point = 0.00001f;

	// status for GUI
	public String status = "";

	/**
	 * These accessors lock on this Currency object.
	 */
	public synchronized Integer getDownloadedDateTo() {
		return (downloadedDateTo);
	}

	public synchronized Integer getDownloadedDateFrom() {
		return (downloadedDateFrom);
	}

	public synchronized void setDownloadedDateTo(int downloadedDateTo) {
		this.downloadedDateTo = downloadedDateTo;
	}

	public synchronized void setDownloadedDateFrom(int downloadedDateFrom) {
		this.downloadedDateFrom = downloadedDateFrom;
	}

	public String downloadedDateRangeToString() {
		if (downloadedDateFrom == null || downloadedDateTo == null) {
			return ("-");
		}

		String from = new SQTime(downloadedDateFrom).toDateString();
		String to = new SQTime(downloadedDateTo).toDateString();
		return (from + " - " + to);
	}

	public synchronized String downloadDateRangeToString() {
		if (downloadDateFrom == null || downloadDateTo == null) {
			return ("");
		}

		String from = new SQTime(downloadDateFrom).toDateString();
		String to = new SQTime(downloadDateTo).toDateString();
		return (from + " - " + to);
	}

	public String getTotalDays() {
		if (downloadedDateFrom == null || downloadedDateTo == null) {
			return ("0");
		}

		// Seconds are widened to long before the multiplication. For example, 1,700,000,000 s *
		// 1000 would overflow an int.
		return (String.valueOf(sqTime.getDaysBetween(downloadedDateFrom * 1000L, downloadedDateTo * 1000L)));
	}

	/**
	 * Object for categories
	 * 
	 * @param symbol
	 */
	public Currency(String symbol) {
		// Header row for a category: only symbol is set, and name and all dates stay null.
		this.symbol = symbol;
		this.isCategory = true;
	}

	/**
	 * Object for currencies
	 * 
	 * @param symbol
	 * @param name
	 */
	public Currency(String symbol, String name, Integer downloadDateFrom, float point) {
		this.symbol = symbol;
		this.name = name;
		this.downloadDateFrom = downloadDateFrom;
		this.point = point;

		this.isCategory = false;
		// minDateFrom keeps the configured start so resetInfo can restore downloadDateFrom. The
		// end of the range defaults to now.
		minDateFrom = downloadDateFrom;
		downloadDateTo = new SQTime().getDateTime();
	}

	public void resetInfo() {
		downloadedDateFrom = null;
		downloadedDateTo = null;
		downloadDateFrom = minDateFrom;
		downloadDateTo = new SQTime().getDateTime();
	}

	/**
	 * Only point values exactly 0, 1, 2 or 3 get their own step. Any other value, such as 0.00001
	 * from the config, falls to the five-decimal default. For example, point 2 gives step 0.01
	 * with a two-decimal format.
	 */
	public PointFormat getPointFormat() {
		PointFormat pointFormat = new PointFormat();

		if (point == 0) {
			pointFormat.point = 1;
			pointFormat.format = TDDUtils.maxOneDForm;
		} else if (point == 1) {
			pointFormat.point = 0.1;
			pointFormat.format = TDDUtils.maxOneDForm;
		} else if (point == 2) {
			pointFormat.point = 0.01;
			pointFormat.format = TDDUtils.maxTwoDForm;
		} else if (point == 3) {
			pointFormat.point = 0.001;
			pointFormat.format = TDDUtils.maxThreeDForm;
		} else {
			pointFormat.point = 0.00001;
			pointFormat.format = TDDUtils.maxFiveDForm;
		}

		return (pointFormat);
	}

	// =======================================================================
	// Sync data
	// =======================================================================

	public synchronized void setStatus(String status) {
		this.status = status;
	}

	public synchronized String getStatus() {
		return (status);
	}

	// =======================================================================
	// Task data
	// =======================================================================

	public int fromTimestamp = -1;
	public int toTimestamp = -1;
	public int totalSeconds = -1;

	public int lastGeneratedTickDate = -1;
	public TickFileWriter tickFileWriter = null;

	/**
	 * Scratch instance reused by getTotalDays and getNextDataForDownloading.
	 */
	private SQTime sqTime = new SQTime();
	private int lastDownloadedDay = -1;

	/**
	 * Reset engine task info.
	 */
	public void resetEngineTaskInfo() {
		// -1 marks the state as unset, so the next getNext... call starts again from the
		// configured range. Executor calls this when a currency switches from download to export.
		fromTimestamp = -1;
		toTimestamp = -1;
		totalSeconds = -1;

		lastGeneratedTickDate = -1;
		tickFileWriter = null;

		lastDownloadedDay = -1;
	}

	/**
	 * Returns up to count hourly DOWNLOAD items and moves fromTimestamp forward. The first call
	 * also emits the aligned start hour itself. An empty list means the range is used up.
	 */
	public List<TaskData> getNextDataForDownloading(int count) {

		List<TaskData> list = new ArrayList<TaskData>();
		int i = 0;

		if (fromTimestamp == -1) {
			SQTime date = new SQTime(downloadDateFrom);
			fromTimestamp = date.getDate();
			// align to the start of the hour - data are downloaded hour by hour
			fromTimestamp = fromTimestamp - (fromTimestamp % 3600);
			
			TaskData td = new TaskData();
			td.type = Executor.DOWNLOAD;
			td.timestamp = fromTimestamp;
			td.currency = this;
			
			Log.info(symbol + " - Downloading data from: " + SQTime.toDateMinuteString(fromTimestamp));
			
			list.add(td);
			i++;
		}
		
		if(toTimestamp == -1) {
			sqTime.set(downloadDateTo);
			// The +1900 and +1 turn the getters back into calendar values. The end is 23:59:59 of
			// the last day, so its final hour (23:00) is still included, while 00:00 of the next
			// day fails the loop test.
			toTimestamp = new SQTime(sqTime.getYear() + 1900, sqTime.getMonth() + 1, sqTime.getDay(), 23, 59, 59).getDateTime();
			totalSeconds = toTimestamp - fromTimestamp;
		}
		
		// j starts at i, so the start item from the first call counts against count. Each new hour
		// start must not pass toTimestamp.
		for(int j=i; j<count && fromTimestamp+(3600) <= toTimestamp; j++) {
			fromTimestamp += (3600);
			
			TaskData td = new TaskData();
			td.type = Executor.DOWNLOAD;
			td.timestamp = fromTimestamp;
			td.currency = this;

			list.add(td);
		}

		return (list);
	}

	/**
	 * Export counterpart of getNextDataForDownloading. The range comes from settings, and "all"
	 * means the downloaded range.
	 */
	public List<TaskData> getNextDataForExport(int count) throws Exception {

		List<TaskData> list = new ArrayList<TaskData>();
		int i = 0;

		if (fromTimestamp == -1) {
			
			String from = TDDSettings.getValue("Export.DateRange.From", "all");	// all or date from settings
			String to = TDDSettings.getValue("Export.DateRange.To", "all");	// all or date from settings
			
			// no data downloaded yet
			if((from.toLowerCase().equals("all") && downloadedDateFrom==null) ||
			   (to.toLowerCase().equals("all") && downloadedDateTo==null)) {
				// fromTimestamp stays -1 here, so every later call repeats this check and returns
				// an empty list again.
				DukascopyTask.print("Data not found - " + symbol + "\n");
				Log.info("Data not found - " + symbol);
				return(list);
			}
			
			if (from.toLowerCase().equals("all")) {
				fromTimestamp = downloadedDateFrom;
			}
			else {					
				fromTimestamp = TDDSettings.parseDate(from);
			}
			
			if (to.toLowerCase().equals("all")) {
				toTimestamp = downloadedDateTo;
			}
			else {
				toTimestamp = TDDSettings.parseDate(to);
			}
			
			SQTime sqfrom = new SQTime(fromTimestamp);
			fromTimestamp = sqfrom.getDate();
			
			SQTime sqto = new SQTime(toTimestamp);
			toTimestamp = new SQTime(sqto.getYear() + 1900, sqto.getMonth() + 1, sqto.getDay(), 23, 59, 59).getDateTime();
			totalSeconds = toTimestamp - fromTimestamp;

			String fileName = TDDUtils.getCsvFilePath(symbol, "tick", true);
			tickFileWriter = new TickFileWriter(fileName, getPointFormat());
			// Gives the last tick time already in the file, or -1. Export resumes from that hour,
			// and Executor skips writing results that are not after it.
			lastGeneratedTickDate = tickFileWriter.checkTickFile(fromTimestamp, toTimestamp);
			tickFileWriter.createWriter();

			if (lastGeneratedTickDate != -1) {
				fromTimestamp = lastGeneratedTickDate;
			}
			
			// align to the start of the hour - data are processed hour by hour
			fromTimestamp = fromTimestamp - (fromTimestamp % 3600);

			Log.info(symbol + " - Processing data from: "+ SQTime.toDateMinuteString(fromTimestamp));
			
			TaskData td = new TaskData();
			td.type = Executor.EXPORT_TICK_DATA;
			td.timestamp = fromTimestamp;
			td.currency = this;
			list.add(td);

			i++;
		}

		for(int j=i; j<count && fromTimestamp+(3600) <= toTimestamp; j++) {
			fromTimestamp += (3600);
			
			TaskData td = new TaskData();
			td.type = Executor.EXPORT_TICK_DATA;
			td.timestamp = fromTimestamp;
			td.currency = this;

			list.add(td);
		}

		return (list);
	}

	public void setProcessed(boolean processed) {
		this.isProcessed = processed;
		// Clearing the flag also drops processType back to -1.
		this.processType = -1;
	}

	public boolean isProcessed() {
		return (isProcessed);
	}
}
