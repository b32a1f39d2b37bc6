/*
 * Recomputes the statistics of a strategy results group on a SwingWorker thread while an
 * indeterminate progress monitor is shown. For each result, compute stores the initial deposit and
 * flags each order as in or out of sample based on oosFrom. It then removes the old "stats["
 * entries, sets or clears the out-of-sample range and asks the group to recompute its statistics.
 * When the worker finishes, the listener closes the monitor and either shows a stored error or
 * fires a "LoadFinished" event carrying the group.
 */
package com.sysarex.plugin.Analyzer.impl.Settings.computer;

import com.sysarex.core.gui.panels.IndeterminateProgressMonitor;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecomputeStatsTask implements PropertyChangeListener {
    public static final Logger Log = LoggerFactory.getLogger("StatsCalculationTask");
    private IndeterminateProgressMonitor progressMonitor = null;
    private ComputerTask task = null;
    private Exception exc = null;
    private SQResultsGroup strategyResult;

    public void compute(SQResultsGroup strategyResult, double initialDeposit, long oosFrom) {
        this.strategyResult = strategyResult;

        task = new ComputerTask(strategyResult, initialDeposit, oosFrom);
        // The listener is registered before execute, so the DONE state change that closes the
        // monitor cannot be missed.
        task.addPropertyChangeListener(this);

        progressMonitor = new IndeterminateProgressMonitor(L.t("Compute statistics"), MainApp.getFrame(), task);
        task.execute();
    }

    private class ComputerTask extends SwingWorker<Boolean, Void> {
        private SQResultsGroup strategyResult;
        private double initialDeposit;
        private long oosFrom;

        public ComputerTask(SQResultsGroup strategyResult, double initialDeposit, long oosFrom) {
            this.strategyResult = strategyResult;
            this.initialDeposit = initialDeposit;
            this.oosFrom = oosFrom;
        }

        @Override
        protected Boolean doInBackground() throws Exception {
            try {

                // Each result key is handled independently, and the initial deposit is written
                // even when the key has no orders.
                for(String group : (ArrayList<String>) strategyResult.getResultKeysList()) {
                    SQResult result = strategyResult.getResult(group);
                    result.getSettings().set("InitialDeposit", initialDeposit);

                    SQOrderList orders = strategyResult.getOrdersForResultKey(group);

                    // Results without orders keep their existing stat keys and out-of-sample
                    // settings.
                    if(orders == null) continue;

                    long oosFromOrder = -1;
                    long oosToOrder = -1;

                    for(Iterator iterator = orders.iterator(); iterator.hasNext();) {
                        SQOrder order = (SQOrder)iterator.next();
                        // The flags are reset first, so earlier runs leave no bits behind.
                        order.SamplePart = 0;

                        // An oosFrom of -1 means no split is made, so every order stays at 0 and
                        // both bounds stay -1.
                        if(oosFrom == -1) {
                            order.SamplePart |= 0;
                        }
                        else {
                            // orders opened from oosFrom on are flagged as out of sample, older ones as in sample
                            if(order.OpenTime >= oosFrom) {
                                // This records the open time of the first out-of-sample order in
                                // iteration order.
                                if(oosFromOrder == -1) oosFromOrder = order.OpenTime;
                                order.SamplePart |= 8;
                            } else {
                                order.SamplePart |= 6;
                            }
                            // This is set for every order, so it ends as the open time of the last
                            // order. For example, with oosFrom 100 and orders opened at 50, 120
                            // and 200, the flags are 6, 8 and 8 and the range is 120 to 200.
                            oosToOrder = order.OpenTime;
                        }
                    }

                    for(String key : result.getStatKeys()) {
                        if(key.startsWith("stats["))
                            result.remove(key);
                    }

                    // The range is cleared when no order opened at or after oosFrom.
                    if(oosFromOrder == -1 || oosToOrder == -1) {
                        result.getSettings().clearOutOfSample();
                    } else {
                        result.getSettings().setOutOfSample(new SQTime(oosFromOrder), new SQTime(oosToOrder));
                    }
                }

                strategyResult.computeResultsStats();
            }
            catch (Exception e) {
                // The exception is kept in exc instead of being thrown, so propertyChange can
                // report it after the worker finishes.
                Log.error("An error occurred while calculating the statistics.", e);
                exc = new Exception("An error occurred while calculating the statistics. Exc.", e);
            }
            setProgress(1);
            // The listener never reads this result; it only checks exc.
            return false;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // SwingWorker fires this event on the Event Dispatch Thread, so closing the monitor and
        // opening dialogs are done on the UI thread.
        if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
            if(task.isDone()) {
                progressMonitor.close();
                // Only one of the two outcomes is reported: the error dialog or the "LoadFinished"
                // event.
                if(exc != null)
                    SQUtils.showExceptionDialog(exc);
                else
                    SQGlobalEvents.getInstance().callChangeEvent("LoadFinished", strategyResult);
            }
        }
    }
}
