/*
 * Runs a What If computation on a SwingWorker background thread while an indeterminate progress
 * monitor is shown, then files the resulting group into a databank. compute creates the worker,
 * registers this object as its listener and starts it. doInBackground records any failure in the
 * shared exc field, and propertyChange, once the worker is DONE, closes the monitor and shows that
 * exception.
 */
package com.sysarex.plugin.Main.impl.WhatIf.computer;

import com.sysarex.core.gui.panels.IndeterminateProgressMonitor;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.WhatIf.WhatIfEngine;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhatIfTask implements PropertyChangeListener {

    public final static Logger Log = LoggerFactory.getLogger("WhatIfTask");

    private IndeterminateProgressMonitor progressMonitor = null;
    private ComputerTask task = null;
    /**
     * Written on the background thread and read in propertyChange after the worker reports DONE.
     */
    private Exception exc = null;

    /**
     * Each call replaces the task and monitor fields with new ones.
     */
    public void compute(SQResultsGroup original_results, FlexibleSettings s) {
        task = new ComputerTask(original_results, s);
        task.addPropertyChangeListener(this);
        progressMonitor = new IndeterminateProgressMonitor(L.t("What If - Compute Strategy(s) data"), MainApp.getFrame(), task);
        task.execute();
    }

    /**
     * Task object that does all the actual computation.
     *
     */
    private class ComputerTask extends SwingWorker<Boolean, Void> {
        private SQResultsGroup resultOriginal;
        private FlexibleSettings settings;

        public ComputerTask(SQResultsGroup resultOriginal, FlexibleSettings settings) {
            this.resultOriginal = resultOriginal;
            this.settings = settings;
        }

        @Override
        protected Boolean doInBackground() throws Exception {

            try {
                // The original group reaches WhatIfEngine.run inside the settings, under the key
                // Result.
                settings.set("Result", resultOriginal);

                SQResultsGroup rg = WhatIfEngine.run(settings);

                // A group with more than one result goes to the Portfolios databank, otherwise to
                // SimpleStrategies, and that databank is selected.
                if (rg.getResultsCount() > 1) {
                    DatabanksRegistry.get("Portfolios").add(rg);
                    SQGlobalEvents.getInstance().callChangeEvent("SelectDatabank", "Portfolios");
                } else {
                    DatabanksRegistry.get("SimpleStrategies").add(rg);
                    SQGlobalEvents.getInstance().callChangeEvent("SelectDatabank", "SimpleStrategies");
                }
            } catch (Exception ex) {
                Log.error("An error occured while computing What If scenario.\nExc. ", ex);
                exc = new Exception("What If - An error occured while computing What If scenario.\nExc. ", ex);
            }

            // This runs on both the success and failure paths. The monitor is closed by
            // propertyChange when the task's state becomes DONE.
            setProgress(1);

            // The return value is false on both paths; failures are reported only through exc.
            return false;
        }
    }

    /**
     * Acts when the task's state property changes to DONE.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "state" events are handled, and only once the task reports isDone().
        if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
            // Confirms the DONE state before closing the monitor and showing any recorded error.
            if (task.isDone()) {
                progressMonitor.close();
                if (exc != null)
                    SQUtils.showExceptionDialog(exc);
            }
        }
    }
}
