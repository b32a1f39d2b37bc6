/*
 * Runs the equity-control computation off the Swing event thread and shows either the result or
 * the error when it finishes. compute resets the error, creates a SwingWorker, registers this
 * object as its listener, opens a progress monitor and starts the worker. The worker stores the
 * P/L type and the results group in the settings and runs EquityControlEngine. It records the
 * result or a wrapped exception in fields of this object. When the worker reaches DONE,
 * propertyChange closes the monitor and reports either the exception or the result to the panel.
 */
package com.sysarex.plugin.Main.impl.EquityControl.computer;

import com.sysarex.core.gui.panels.IndeterminateProgressMonitor;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.EquityControlSim.EquityControlResult;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.EquityControl.EquityControlEngine;
import com.sysarex.plugin.Main.impl.EquityControl.EquityControlPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquityControlTask implements PropertyChangeListener {

	public static final Logger Log = LoggerFactory.getLogger("EquityControlTask");
	
	/**
	 * Replaced on each compute call; propertyChange closes whichever monitor is current.
	 */
	private IndeterminateProgressMonitor progressMonitor = null;
	private ComputerTask task = null;
	/**
	 * Written by the worker thread on failure and read in propertyChange after DONE.
	 */
	private Exception exc = null;
	private EquityControlPanel equityControlPanel;
	private EquityControlResult equityControlResult;
	
	public EquityControlTask(EquityControlPanel equityControlPanel) {
		this.equityControlPanel = equityControlPanel;
	}
	
	public void compute(SQResultsGroup resultsGroup, String resultPLType, FlexibleSettings equityControlSettings){
		// Clears an earlier error so a successful rerun is not reported as failed;
		// equityControlResult is not reset here.
		exc = null;

		task = new ComputerTask(resultsGroup, resultPLType, equityControlSettings);
		// propertyChange must receive the DONE state event, so the listener is registered before
		// execute starts the worker.
		task.addPropertyChangeListener(this);
		progressMonitor = new IndeterminateProgressMonitor(L.t("Equity Control calculating"), MainApp.getFrame(), task);
		task.execute();
	}
	
	private class ComputerTask extends SwingWorker<Boolean, Void> {

		private SQResultsGroup resultOriginal;
		private FlexibleSettings settings;
		private String resultPLType;

		public ComputerTask(SQResultsGroup resultOriginal, String resultPLType, FlexibleSettings settings){
			this.resultOriginal = resultOriginal;
			this.resultPLType = resultPLType;
			this.settings = settings;
		}

		// Main task. Executed in background thread.
		@Override
		protected Boolean doInBackground() throws Exception {

			
			try{
				
				// The P/L type and the source group reach EquityControlEngine.run inside the
				// caller's settings object, which is modified here.
				settings.set("ResultType", resultPLType);
				settings.set("Result", resultOriginal);

				equityControlResult = EquityControlEngine.run(settings);

				// The result is also attached to the source group under "EquityControlResult".
				resultOriginal.set("EquityControlResult", equityControlResult);
				
				
			}catch(Exception e){
				
				Log.error("An error occured while computing controlled equity.\nExc. ", e);
				// The error is not rethrown; the wrapped exception is kept in exc so
				// propertyChange can show it on the event thread.
				exc = new Exception("Equity Controll - An error occured while computing controlled equity.\nExc. ", e);
			}
			
			// Moving progress from 0 to 1 fires a "progress" event. propertyChange waits for the
			// "state" event that reports DONE. The return value is always false.
			setProgress(1);
			return false;
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the change to DONE acts; progress events are ignored. SwingWorker delivers this
		// event on the event dispatch thread, so the dialog and the panel update run there.
		if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
			progressMonitor.close();
			
			if(exc != null){
				SQUtils.showExceptionDialog(exc);
				
			}else{	
				equityControlPanel.printControlledEquity(equityControlResult);
			}
		} 
	}
}
