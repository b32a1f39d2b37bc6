/*
 * Runs a Monte Carlo simulation off the event thread with a SwingWorker and hands the outcome back
 * to the panel. compute builds the worker, attaches this object as its listener, opens an
 * indeterminate progress monitor and then starts the worker. The worker stores results on the
 * strategy result and in this object's fields. When the state change to done arrives, the monitor
 * is closed and either an error dialog or the panel's printResults follows. exc and the results
 * field are never cleared, so an instance is meant for one run.
 */
package com.sysarex.plugin.Main.impl.MonteCarlo;

import com.sysarex.core.gui.panels.IndeterminateProgressMonitor;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonteCarloTask implements PropertyChangeListener {

	public final static Logger Log = LoggerFactory.getLogger(MonteCarloTask.class.getSimpleName());
	
	private IndeterminateProgressMonitor progressMonitor = null;
	private ComputerTask task = null;
	/**
	 * Set by the worker on failure; propertyChange uses it to choose between the error dialog and
	 * printing.
	 */
	private Exception exc = null;
	private MonteCarloPanel monteCarloPanel = null;
	private MonteCarloSimulationResults mcSimulationResults = null;
	
	public MonteCarloTask(MonteCarloPanel monteCarloPanel) {
		this.monteCarloPanel = monteCarloPanel;
	}
	
	public void compute(SQResultsGroup strategyResult, FlexibleSettings settings) {

		// The listener is attached before execute, so the DONE state event is not missed.
		task = new ComputerTask(strategyResult, settings);
		task.addPropertyChangeListener(this);
		
		progressMonitor = new IndeterminateProgressMonitor(L.t("Monte Carlo analysis"), MainApp.getFrame(), task);
	
		task.execute();
	}
	
	//---------------------------

	private class ComputerTask extends SwingWorker<Boolean, Void> {
		
		private FlexibleSettings settings;
		private SQResultsGroup strategyResult;

		public ComputerTask(SQResultsGroup strategyResult, FlexibleSettings settings) {
			this.strategyResult = strategyResult;
			this.settings = settings;
		}

		@Override
		protected Boolean doInBackground() throws Exception {

			try {	
				// The engine reads the strategy from "Result", so it is put into the same map that
				// is later stored with the results.
				settings.set("Result", strategyResult);		
				mcSimulationResults = MonteCarloEngine.run(settings);
				// Storing the settings lets the panel restore the spinner and method options when
				// this result is shown again.
				mcSimulationResults.settings = settings;
				strategyResult.set("MonteCarloSimulationResults", mcSimulationResults);				
			} catch (Exception exc) {
				Log.error("Monte Carlo analysis failed.\nExc. ", exc);
				MonteCarloTask.this.exc = new Exception("Monte Carlo analysis failed.\nExc. ", exc);
			}
			// This is the only progress change; propertyChange closes the monitor and reports
			// when the task state becomes done.
			setProgress(1);
			return false;
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("state".equals(evt.getPropertyName())) {
			// Progress events are ignored, and isDone filters out the earlier STARTED state
			// change.
			if (task.isDone()) {
				progressMonitor.close();
				if (exc != null) {
					SQUtils.showExceptionDialog(exc);
				} else {
					monteCarloPanel.printResults(mcSimulationResults);
				}
			}
		}
	}
}
