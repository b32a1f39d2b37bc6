/*
 * Scans the output directory in the background to find, for each available currency, the first and
 * last day of data already on disk, and records those bounds and the next download range on the
 * Currency object. load() stores the directory path and attaches itself as listener. Unless
 * running in the console, it opens a progress monitor; it then runs the Loader worker and, in
 * console mode, blocks until it ends. The worker submits one DirLoaderTask per currency to a pool
 * sized to the processor count. Each task first removes empty subdirectory trees under its
 * currency folder, then derives the date range from the year/month/day folder names.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.libs;

import com.sysarex.core.gui.panels.IndeterminateProgressMonitor;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.gui.DukascopyTask;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currencies;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TDDDirLoader implements PropertyChangeListener {

	public final static Logger Log = LoggerFactory.getLogger("DIRloader");
	
	/**
	 * Static, so every load() call replaces the monitor and worker of an earlier call; stays null
	 * in console mode, which printProgress checks before using it.
	 */
	private static 	IndeterminateProgressMonitor progressMonitor = null;
	private static  Loader task = null;
	/**
	 * Read by the worker thread; load() must set it before task.execute(), or the worker sees null
	 * and finishes at once with nothing scanned.
	 */
	private 		String outputDir;
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Triggered when the worker's state becomes DONE and closes the monitor.
		if ("state".equals(event.getPropertyName()) && event.getNewValue() == SwingWorker.StateValue.DONE &&  progressMonitor != null) {
			progressMonitor.close();
		}
	}


	public void load() throws Exception{ 

		task = new Loader();
		// Registered before execute() so the DONE state change that closes the monitor is not
		// missed.
		task.addPropertyChangeListener(this);
		this.outputDir = TDDSettings.getValue("OutputDirectory.Path", TDDSettings.DEFAULT_OUTPUT_DIRECTORY_PATH);
	
		Log.info("Loading available data. Directory: " + this.outputDir);		

		if (!MainApp.runInConsole()) {
			progressMonitor = new IndeterminateProgressMonitor("Dir Loader Progress", MainApp.getFrame(), task);
		}
				
		task.execute();
        
		if (MainApp.runInConsole())
			task.get();
		
	}
	
	// PRIVATE CLASSES -------------------------------------------------------------------------------------------------------------------------	
	
	private class Loader extends SwingWorker<Boolean, Void>{

		@Override
		protected Boolean doInBackground() throws Exception {
			if (TDDDirLoader.this.outputDir == null){
				// The monitor is closed when the task state becomes DONE, even when there is
				// nothing to scan.
				setProgress(1);
				return true;
			}

			// A missing directory is handled like an unset one: nothing is loaded and the task
			// still completes with true.
			if (new File(TDDDirLoader.this.outputDir).exists() == false){
				setProgress(1);
				return true;
			}
			
			// create work pool
			ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
			List<Future<Currency>> futures = new ArrayList<Future<Currency>>();
			// add task to the work pool
			for (Currency instrument: Currencies.getInstance().getAvailableCurrencies()){
				// Cancellation only stops further submissions; tasks already submitted still run
				// and are awaited below.
				if (isCancelled())
					break;
				Future<Currency> f1 = executor.submit(new DirLoaderTask(instrument, TDDDirLoader.this.outputDir));
				futures.add(f1);
			}
			// shutdown() refuses new tasks but lets submitted ones finish; the loop below waits
			// for them through their futures.
			executor.shutdown();
		
			// wait for all task to be completed
			for(Future<Currency> f : futures){
			
				try {
					// Waits in submission order; a failure in one task is logged and printed, and
					// the loop goes on with the remaining futures.
					f.get();
				
				} catch (InterruptedException e) {
					// restore the interrupt flag
					Thread.currentThread().interrupt();
					
				} catch (Exception e) {
					Log.error("TDD Engine - An error occured. Exc. " ,e); 
					DukascopyTask.print("TDD Engine - An error occured: " + e.getMessage() + "\n");
					
				} 
			}
				
			setProgress(1);
			return true;
		}
		

		/**
		 * Per-currency job run on the pool; it changes the Currency it was given and returns that
		 * same object.
		 */
		private class DirLoaderTask implements Callable<Currency>{
			
			private Currency currency;
			String outputDir;
			
			public DirLoaderTask(Currency currency, String outputDir){
				this.currency = currency;
				this.outputDir = outputDir;
			}

			private void loadCurrencyData(Currency currency){
				
				printProgress("Load data: " + outputDir + "/" + currency.symbol);
				
				File currencyFolder = null;
				try{
					Integer yearFrom = null;
					Integer monthFrom = null; 
					Integer dayFrom = null;
					Integer yearTo = null;
					Integer monthTo = null; 
					Integer dayTo = null;
					
					// read for specific currency, if the format matches conditions (2016, 07, 29)
					currencyFolder = new File(this.outputDir + "/" + currency.symbol);
					
					// No folder for the symbol means no data, so the currency's info is reset and
					// the scan ends.
					if (!currencyFolder.exists()){
						currency.resetInfo(); // reset currency info
						return;
					}
					
					// The range is found level by level, starting with the smallest and largest
					// year. Only directories whose names parse as integers count, so years 2015,
					// 2016 and 2017 give yearFrom 2015 and yearTo 2017, while a folder named "tmp"
					// is skipped.
					for (File year : currencyFolder.listFiles()){
						if (year.isDirectory() ){
							try{
								Integer yearI = Integer.parseInt(year.getName());
								if (yearFrom == null) yearFrom = yearI;
								if (yearTo == null) yearTo = yearI;
								if (yearI < yearFrom) yearFrom = yearI;
								if (yearI > yearTo) yearTo = yearI;
							}catch(Exception e){
								// not a numeric folder, skip it
							}
						}
					}
					// Without a numeric year folder the currency's fields are left unchanged.
					if (yearFrom == null || yearTo == null)
						return;
					
					// find month From
					for (File month : new File(this.outputDir + "/" + currency.symbol + "/" + yearFrom).listFiles()){
						// The first month is the smallest folder inside yearFrom only, and the
						// last month the largest inside yearTo, so years in between are never
						// examined.
						if (month.isDirectory() ){
							try{
								Integer monthI = Integer.parseInt(month.getName());
								if (monthFrom == null) monthFrom = monthI;
								if (monthI < monthFrom) monthFrom = monthI;
							}catch(Exception e){
								// not a numeric folder, skip it
							}
						}
					}
					// find month To
					for (File month : new File(this.outputDir + "/" + currency.symbol + "/" + yearTo).listFiles()){
						if (month.isDirectory() ){
							try{
								Integer monthI = Integer.parseInt(month.getName());
								if (monthTo == null) monthTo = monthI;
								if (monthI > monthTo) monthTo = monthI;
							}catch(Exception e){
								// not a numeric folder, skip it
							}
						}
					}
					if (monthFrom == null || monthTo == null)
						return;
					
					// find day From
					String monthFromStr = monthFrom.toString();
					// Day folders are looked up under a two-digit month name, so a month parsed
					// from "07" as 7 is turned back into "07".
					if (monthFromStr.length() != 2) monthFromStr ="0" + monthFromStr;
					for (File day : new File(this.outputDir + "/" + currency.symbol + "/" + yearFrom + "/" + monthFromStr).listFiles()){
						if (day.isDirectory() ){
							try{
								Integer dayI = Integer.parseInt(day.getName());
								if (dayFrom == null) dayFrom = dayI;
								if (dayI < dayFrom) dayFrom = dayI;
							}catch(Exception e){
								// not a numeric folder, skip it
							}
						}
					}
					
					// find day To
					String monthToStr = monthTo.toString();
					if (monthToStr.length() != 2) monthToStr ="0" + monthToStr;
					for (File day : new File(this.outputDir + "/" + currency.symbol + "/" + yearTo + "/" + monthToStr).listFiles()){
						if (day.isDirectory() ){
							try{
								Integer dayI = Integer.parseInt(day.getName());
								if (dayTo == null) dayTo = dayI;
								if (dayI > dayTo) dayTo = dayI;
							}catch(Exception e){
								// not a numeric folder, skip it
							}
						}
					}
					if (dayFrom == null || dayTo == null)
						return;
					
					// generate dates
					currency.downloadedDateFrom = new SQTime(yearFrom, monthFrom +1, dayFrom, 0,0,0).getDateTime();
					// Example: a last day at 2016/07/29 gives SQTime(2016, 8, 29, 23, 59, 59). The
					// end time 23:59:59 covers that whole day, while the first day starts at
					// midnight.
					currency.downloadedDateTo = new SQTime(yearTo, monthTo +1, dayTo, 23,59,59).getDateTime();
					// The next download resumes at the last day already on disk and runs to now.
					currency.downloadDateFrom = currency.downloadedDateTo;
					currency.downloadDateTo = new SQTime().getDateTime();
					
					// The stored times are multiplied by 1000 as seconds to get Date milliseconds;
					// the long cast comes first, so the product is computed in long arithmetic.
					String from = TDDSettings.printDate(new Date((long)currency.downloadedDateFrom * 1000));
					String to = TDDSettings.printDate(new Date((long)currency.downloadedDateTo * 1000));
					
					Log.info(currency.symbol + " data found: " + from + " - " + to);
				}catch(Exception e){
					// Any failure, such as listFiles() returning null for an unreadable folder,
					// ends only this currency's scan; it is reported here and not rethrown.
					DukascopyTask.print("DIR Loader - Failed to load " + currency.symbol + " data.\n");
					Log.error("DIR Loader - Failed to load " + currency.symbol + " data. Exc." ,e);
				}
			}
				
			
			private void printProgress(String text){
				if (progressMonitor != null){
					progressMonitor.setDetail(text);
				}
			}
			
			
			/**
			 * Recurses only into subdirectories, so files inside them stay and only empty
			 * directory trees are removed.
			 */
			public boolean cleanupDirectory(String path) {

				File dirOrFile = new File(path);

				if (dirOrFile.exists()){
					printProgress("Cleanup data: " + path);
					File[] files = dirOrFile.listFiles();
					if (null != files) {
						// Sorting by full path gives a fixed order in which subtrees are visited.
						Arrays.sort(files, new FileNameComparator());
						for (File file : files) {
							if (file.isDirectory())
								cleanupDirectory(file.getAbsolutePath());

						}
					}
				}
				// Also applied to the path itself; delete() returns false when the directory still
				// holds files or does not exist.
				return dirOrFile.delete();
			}
			
			@Override
			public Currency call() throws Exception {
				File currencyFolder = new File(this.outputDir + "/" + currency.symbol);
				
				// Only subdirectories are pruned; the currency folder itself is kept, so
				// loadCurrencyData still finds it even when it is empty.
				if (currencyFolder.exists()){
					File[] files = currencyFolder.listFiles();
					if (null != files) {				
						Arrays.sort(files, new FileNameComparator());
						for (File file : files) {
							if (file.isDirectory())
								cleanupDirectory(file.getAbsolutePath());
						}
					}	
				}
				
				// Runs after pruning, so empty year, month or day folders cannot widen the
				// detected range.
				loadCurrencyData(this.currency);
				
				return currency;
			}

		    public class FileNameComparator implements Comparator<File> {
		        @Override
		        public int compare(File o1, File o2) {
		            // Compares full paths as strings, so the order is case-sensitive and
		            // lexicographic.
		            return o1.getAbsolutePath().compareTo(o2.getAbsolutePath());
		        }
		    }
			
		}
		
	}		
}
