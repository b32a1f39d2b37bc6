package com.sysarex.plugin.Main.impl.MoneyManagementSim;

import com.sysarex.core.gui.panels.IndeterminateProgressMonitor;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the simulation on a SwingWorker background thread and waits for its DONE state event to close
 * the monitor and show either the stored error or the results.
 */
public class MoneyManagementSimTask implements PropertyChangeListener {

	public static final Logger Log = LoggerFactory.getLogger("MoneyManagementSimTask");

	private IndeterminateProgressMonitor progressMonitor = null;
	private MoneyManagementSimPanel moneyManagementSimPanell;
	private ComputerTask task = null;
	private Exception exc = null;
	private MoneyManagementSimResults mmResults;

	public MoneyManagementSimTask(MoneyManagementSimPanel moneyManagementSimPanell) {
		this.moneyManagementSimPanell = moneyManagementSimPanell;
	}


	public void run(SQResultsGroup strategyResult, FlexibleSettings settings) {
		task = new ComputerTask(strategyResult, settings);
		task.addPropertyChangeListener(this);
		// The monitor is built before execute() so it already exists when the worker's DONE state
		// event reaches propertyChange and closes it.
		progressMonitor = new IndeterminateProgressMonitor(L.t("Money Management simulation"),MainApp.getFrame(), task);

		task.execute();
	}
	private class ComputerTask extends SwingWorker<Boolean, Void> {

		private SQResultsGroup strategyResult;
		private FlexibleSettings settings;

		public ComputerTask(SQResultsGroup strategyResult, FlexibleSettings settings) {
			this.strategyResult = strategyResult;
			this.settings = settings;
		}

		@Override
		protected Boolean doInBackground() throws Exception {

			// Errors are caught and kept in exc instead of thrown, so the listener can show them
			// when the worker's state becomes DONE.
			try {
				settings.set("Result", strategyResult);
				mmResults = MoneyManagementSimEngine.run(settings);
				strategyResult.set("MoneyManagementSimResults", mmResults);
			} catch(Exception e) {
				Log.error("Exc. ",e);
				exc = new Exception("Money Management simulation failed!\nExc. ", e); 
			}

			// This is the only progress event the worker fires. The listener acts on the DONE state
			// event instead, when isDone() is already true.
			setProgress(1);
			return false;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("state".equals(evt.getPropertyName()) && evt.getNewValue()==SwingWorker.StateValue.DONE) {
			// Closes the monitor first, then shows exactly one outcome: the error dialog when exc
			// is set, otherwise the results.
			if (task.isDone())  {
				progressMonitor.close();
				if(exc!=null) {
					SQUtils.showExceptionDialog(exc);
				} else {
					this.moneyManagementSimPanell.printResults(mmResults, true);
				}
			}
		}
	}
}
