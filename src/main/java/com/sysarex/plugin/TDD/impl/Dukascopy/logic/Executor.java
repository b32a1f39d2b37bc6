package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.plugin.TDD.impl.Dukascopy.gui.DukascopyTask;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.download.DownloadData;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.ExportCustomTickData;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.ExportTickData;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.HigherTFComputer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This functions a GUI Swing thread. We pass all needed data as parameters and calling thread.execute(). This thread is
 * started and executes TDB logic. After it finishes, the ExecutorListener callback is notified.
 */
public class Executor extends SwingWorker<Boolean, Void> {

	public static final Logger Log = LoggerFactory.getLogger("MainEngine");

	/**
	 * These values also serve as Currency.processType states: DOWNLOAD -> EXPORT_TICK_DATA ->
	 * EXPORT_CUSTOM_TICK_DATA -> GENERATE_H_TF -> COMPLETED. Values 4-6 are states only.
	 */
	public static final int DOWNLOAD = 0;		// download task
	public static final int EXPORT_TICK_DATA = 1;	// export task
	public static final int EXPORT_CUSTOM_TICK_DATA = 2;
	public static final int GENERATE_H_TF = 3;
	
	public static final int COMPLETED = 4;
	public static final int ERROR_OCCURED = 5;
	public static final int CANCELLED = 6;
	
	private ArrayList<Currency> currencyList;
	
	private int taskType = DOWNLOAD;
	
	private volatile boolean stopped = false;

	private ExecutorListener listener;
	
	/**
	 * Initiate thread class
	 * @param currencyList	- list of all currencies, that we need to process
	 * @param taskType		- DOWNLOAD or EXPORT_TICK_DATA
	 * @param listener		- we can define a callback when thread is finished / stopped
	 */
	public Executor(ArrayList<Currency> currencyList, int taskType, ExecutorListener listener) {
		this.currencyList = currencyList;
		this.taskType = taskType;
		
		this.listener = listener;
	}
	
	@Override
	protected Boolean doInBackground() throws Exception {
		
		ExecutorService executor = null;
		try
		{
			boolean automaticExportEnabled = TDDSettings.isEnabled("Export.AutomaticExportToCSV", false);
			boolean anySelectedHTF = TDDSettings.isHigherTFselected();
			
			// our thread pool has the same number of threads as the computer has cores
			int maximumThreads = Runtime.getRuntime().availableProcessors();
			executor = Executors.newFixedThreadPool(maximumThreads);
			List<Future<TaskData>> list = new ArrayList<Future<TaskData>>();
			
			// define how many Threads pre TASK we can create - how many TASKs (download or export) we will run 
			// in one run of while(true) cycle. We can use 4 times more tasks than CPU has cores.
			int tasksPerCurrency = maximumThreads*4/currencyList.size();
			// Example: 8 cores and 3 currencies give 8*4/3 = 10 tasks per currency; with 40
			// currencies the result is 0, raised to 1. An empty list divides by zero, which the
			// outer catch turns into a false result.
			if(tasksPerCurrency<1) tasksPerCurrency = 1;
			
			// create a list of all available tasks. Each task type has its own implementation.
			
			ArrayList<Task> downloadTasks = new ArrayList<Task>();
			ArrayList<Task> exportTasks = new ArrayList<Task>();
			ArrayList<Task> exportCustomTasks = new ArrayList<Task>();
			ArrayList<Task> hTFtasks = new ArrayList<Task>();
			
			// create a list of tasks available:
			// if we are downloading and automatic export is enabled, create a list of download tasks and export tasks
			// other way create only export tasks - in example, we have already downloaded data and only generate next time frame

			if(this.taskType==DOWNLOAD) {
				// create list of download tasks
				for(Currency currency : currencyList) {
					// Task objects are made once here and reused every round through setData. Each
					// pool must be as large as the most items of its type in one round:
					// tasksPerCurrency per currency for download and export, one per currency for
					// custom export and higher TF.
					for(int i=0; i<tasksPerCurrency; i++) {
						downloadTasks.add(new DownloadData());
						
						if(automaticExportEnabled) {
							// Export tasks are needed during a download run only when automatic
							// export is on. Only then does a finished download switch to
							// EXPORT_TICK_DATA.
							exportTasks.add(new ExportTickData());
						}
					}
					if(automaticExportEnabled) {
						exportCustomTasks.add(new ExportCustomTickData());
						
						if(anySelectedHTF) {
							// add one task only - higer TF cannot be run more times - lack of memory
							hTFtasks.add(new HigherTFComputer());
						}
					}
				}
			}
			else {

				for(Currency currency : currencyList) {
					currency.setStatus("Preparing data for processing");
					DukascopyTask.repaintTable();
					
					for(int i=0; i<tasksPerCurrency; i++) {
						exportTasks.add(new ExportTickData());
					}
					
					exportCustomTasks.add(new ExportCustomTickData());
					
					if(anySelectedHTF) {
						// add one task only - higer TF cannot be run more times - lack of memory
						hTFtasks.add(new HigherTFComputer());
					}
				}
			
			}

			List<String> logAboutComplete = new ArrayList<String>();
			List<TaskData> taskList = new ArrayList<TaskData>();	// only this list we store into Future listener, 
																	// so we can get back all the data easily
			
			List<TaskData> taskData = new ArrayList<TaskData>();
			
			// define types of work for our currencies - completed objects MUST remain in the list - we need them
			// for executing automatic export
			for(Currency currency : currencyList) {
				// The run type becomes each currency's start state. The reset makes the first
				// getNext... call initialise the range.
				currency.processType = taskType;
				currency.resetEngineTaskInfo();
			}
			
			// --------------------------------------------------------------------------------------------------------
			// MAIN LOGIC:
			// --------------------------------------------------------------------------------------------------------
			
			while(true) {

				// if stopped, mark all currencies as cancelled and release this thread
				if(stopped) {
					
					for(Currency currency : currencyList) {
						if(currency.processType!=ERROR_OCCURED) currency.processType = CANCELLED;
						currency.setStatus("Cancelled");
					}

					DukascopyTask.repaintTable();
					return(true);
				}
				
				// prepare traffic
				for(Currency currency : currencyList) {

					if (currency.processType == Executor.ERROR_OCCURED) {
						continue;
					}
					
					// what to do with this currency
					if(currency.processType == DOWNLOAD) {
						// With automatic export off, a finished download stays in DOWNLOAD and
						// keeps getting an empty list.
						taskData = currency.getNextDataForDownloading(tasksPerCurrency);

						if(taskData.isEmpty() && automaticExportEnabled) {
							// switch DOWNLOAD task to EXPORT task
							currency.processType = EXPORT_TICK_DATA;
							currency.resetEngineTaskInfo();
						}
					}					
					// These are plain ifs, not else-ifs, so a currency that just switched state
					// gets its first work in the same round.
					if(currency.processType == EXPORT_TICK_DATA) {
						taskData = currency.getNextDataForExport(tasksPerCurrency);
						if(taskData.isEmpty()) {
							// close tick file writer
							if ((currency.tickFileWriter!=null)) {
								currency.tickFileWriter.closeWriter();
							}
							
							currency.processType = EXPORT_CUSTOM_TICK_DATA;
						}
					}
					// One item is queued per round in these states. The state only advances when
					// the result is collected below, so it is not queued twice.
					if(currency.processType == EXPORT_CUSTOM_TICK_DATA) {
						TaskData task = new TaskData();
						task.type = EXPORT_CUSTOM_TICK_DATA;
						task.currency = currency;
						taskList.add(task);
					}
					if(currency.processType == GENERATE_H_TF) {
						TaskData task = new TaskData();
						task.type = GENERATE_H_TF;
						task.currency = currency;
						taskList.add(task);
					}
					
					// Copies the references before taskData.clear() below, which would otherwise
					// empty the queued work.
					taskList.addAll(taskData);
					
					// means completed
					if (taskData.isEmpty() && currency.processType != EXPORT_CUSTOM_TICK_DATA && currency.processType != GENERATE_H_TF) {
						// Custom export and higher TF states also have an empty taskData, so they are left out.
						// logAboutComplete limits the log line to once per symbol.
						currency.setStatus("Completed");
						DukascopyTask.repaintTable();
						
						if(!logAboutComplete.contains(currency.symbol)) {
							Log.info(currency.symbol + " - Completed");
							logAboutComplete.add(currency.symbol);
						}
					}
					
					taskData.clear();
				}

				// check how many download tasks and how many all tasks we created
				int downloadTasksUsed = 0;
				int exportTasksUsed = 0;
				int exportCustomTasksUsed = 0;
				int hTFtasksUsed = 0;
				
				// start new tasks
				for(TaskData td : taskList) {
					
					Task task = null;

					if(td.type==DOWNLOAD) {
						task = downloadTasks.get(downloadTasksUsed);
						task.setData(td);	// set data, new tasks are not created 
						downloadTasksUsed++;
					}
					else if(td.type==EXPORT_TICK_DATA) {
						task = exportTasks.get(exportTasksUsed);
						task.setData(td);
						exportTasksUsed++;
					}
					else if(td.type==EXPORT_CUSTOM_TICK_DATA) {
						task = exportCustomTasks.get(exportCustomTasksUsed);
						task.setData(td);
						exportCustomTasksUsed++;
					}
					else if(td.type==GENERATE_H_TF) {
						task = hTFtasks.get(hTFtasksUsed);
						task.setData(td);
						hTFtasksUsed++;
					}					
					
					// All items of one round run in parallel in the pool. Ownership of task.data
					// passes to the worker until get() returns.
					Future<TaskData> submit = executor.submit(task);

					list.add(submit);
				}
				
				// wait until all current tasks are done 
				if (!list.isEmpty()) {
					
					// now get all data
					for (Future<TaskData> future : list) {
						try {
							// Waits in submission order, so the round ends only after every task
							// is done.
							TaskData result = future.get();
							if (result.type == EXPORT_TICK_DATA) {
								// Skips hours already in the tick file from an earlier run.
								// Writing happens only on this thread and in submission order,
								// which is ascending hour order for each currency.
								if (result.currency.lastGeneratedTickDate == -1 || result.currency.lastGeneratedTickDate < result.timestamp) {
									result.currency.tickFileWriter.writeData(result.tickDataList);									
								}
								
								result.tickDataList.clear();
							}
							else {
								// Results of other types only move the currency to its next state.
								if (result.currency.processType == EXPORT_CUSTOM_TICK_DATA) {
									if (anySelectedHTF) {
										result.currency.processType = GENERATE_H_TF;
									} else {
										result.currency.processType = COMPLETED;
									}
								} else if (result.currency.processType == GENERATE_H_TF) {
									result.currency.processType = COMPLETED;
								}
							}
							
						}
						catch (Exception e) {
							// A failed task is logged and skipped. The other results of the round
							// are still collected, and the currency's state is left as it was.
							Log.error("TDD Engine - An error occured. Exc. ", e);
							String msg = e.getMessage();
							DukascopyTask.print("TDD Engine - An error occured: " + msg + "\n");
						}
						
					}
					
					// collect empty memory
					System.gc();		

					// clear both lists
					taskList.clear();
					list.clear();
				
				} else {
					// A round with nothing to submit means every currency is finished.
					return(true);
				}
			}
		}	
		
		catch(Exception e) {
			Log.error("TDD Engine - An error occured. Exc. ", e);
			String msg = e.getMessage();
			DukascopyTask.print("TDD Engine - An error occured: " + msg + "\n");
		}
		catch (OutOfMemoryError e) {
			DukascopyTask.print("Fatal Error!!! Not Enough Memory\n");

			JOptionPane.showMessageDialog(MainApp.getFrame(),
				    L.t("Your system is out of memory. Please close other \nrunning applications and try this operation again."),
				    L.t("Not Enough Memory"),
				    JOptionPane.ERROR_MESSAGE);			
		}
		finally {
			if (executor != null) executor.shutdown();
		}
				
		return(false);
	}

	@Override
	public void done() {
		// SwingWorker runs this on the event thread after doInBackground returns, whether it ended
		// normally, by error or by stop.
		if(listener!=null) listener.finished();
	}
	
	/**
	 * Stop already running task.
	 */
	public void stop() {
		DukascopyTask.print("Stopping...\n");
		Log.info("Stopping...");
		// The flag is read only at the start of each round, so tasks already submitted still run
		// to the end. CANCELLED matches no branch, so no new work is queued.
		stopped = true;
		
		// mark all currencies without an error as cancelled
		for(Currency currency : currencyList) {
			if(currency.processType==ERROR_OCCURED) continue;
			currency.processType = CANCELLED;
		}
	}

}
