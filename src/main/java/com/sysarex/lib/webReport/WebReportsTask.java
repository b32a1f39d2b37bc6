/*
 * Exports each result group to its own HTML or PDF report file in one folder on a background
 * SwingWorker, while a progress monitor is shown. save creates the worker, registers this object
 * as its listener, opens the monitor and starts the worker. The worker checks the folder, writes
 * one file per group, records the names of groups that failed and keeps any fatal error. When the
 * worker reaches DONE, propertyChange closes the monitor and shows either the failed names or the
 * fatal error's message.
 */
package com.sysarex.lib.webReport;

import com.sysarex.core.gui.panels.IndeterminateProgressMonitor;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.WriteAbortedException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebReportsTask implements PropertyChangeListener {

    public final static Logger Log = LoggerFactory.getLogger(WebReportsTask.class.getSimpleName());

    /**
     * Output format codes: any value other than FORMAT_PDF is treated as HTML, both for the
     * monitor title and for the file type.
     */
    public static final int FORMAT_HTML = 10;
    public static final int FORMAT_PDF = 20;

    private ArrayList<SQResultsGroup> strategyResults;
    private String absolutePath;
    private String prefix;
    private String resultsPLType;

    /**
     * Static, so all instances share it, and each save call replaces it; the worker updates its
     * detail text and the listener closes it.
     */
    private static IndeterminateProgressMonitor progressMonitor = null;
    private Saver task = null;
    /**
     * Filled on the worker thread, one entry per group whose export threw; read by the listener
     * only after the worker is done.
     */
    private ArrayList<String> unsavedReportErrorList = new ArrayList<>();
    /**
     * Set by a failed folder check or a write-protected abort; its message is shown only when no
     * individual report failed.
     */
    private Exception ex = null;
    private int outputFormat = FORMAT_HTML;

    public WebReportsTask(ArrayList<SQResultsGroup> strategyResults, String absolutePath, String prefix, String resultsPLType){
        this.strategyResults = strategyResults;
        this.absolutePath = absolutePath;
        this.prefix = prefix;
        this.resultsPLType = resultsPLType;
    }

    public void save(int outputFormat){
        task = new Saver();
        task.addPropertyChangeListener(this);

        // Must be assigned before execute below, because the worker reads it on its own thread.
        this.outputFormat = outputFormat;
        String format = (this.outputFormat == FORMAT_PDF ?  "PDF" : "HTML");

        // Created before the worker starts, so the setDetail calls inside the loop find a monitor.
        progressMonitor = new IndeterminateProgressMonitor("Save report(s) to a " + format + " format", MainApp.getFrame(), task);
        task.execute();
    }

    private class Saver extends SwingWorker<Boolean, Void> {

        @Override
        protected Boolean doInBackground() throws Exception {

            try {
                checkDestDirectory(absolutePath);
            } catch (Exception ex){
                WebReportsTask.this.ex = ex;
                // Progress is set on this early exit too; the listener closes the monitor and
                // shows the error once the worker is done.
                this.setProgress(1);
                return false;
            }

            WebReport webReport = new WebReport();
            String filename;
            String filePath;

            int index = 0;

            for (SQResultsGroup strategyResult : strategyResults){

                // Cancellation is checked only between reports, so a file already being written is
                // finished first.
                if (this.isCancelled()) break;

                filename = strategyResult.getString("StrategyName");
                Log.debug("Save report: " + filename);

                try {
                    // Shows a position counter, for example "3/5" while the third of five groups
                    // is being written.
                    progressMonitor.setDetail((index + 1) + "/" + strategyResults.size());

                    if (outputFormat == FORMAT_PDF) {
                        // With prefix "R_" and strategy name "Alpha", this gives
                        // "<folder>/R_Alpha.pdf".
                        filePath = absolutePath + "/" + prefix + filename + ".pdf";
                        webReport.toPdf(strategyResult, filePath, resultsPLType);

                    } else {
                        filePath = absolutePath + "/" + prefix + filename + ".html";

                        webReport.toHtml(strategyResult, filePath, resultsPLType);

                    }
                } catch (WriteAbortedException wr){
                    Log.error("Save report failed!", new Exception("Cannot write to '" + absolutePath + "', it is write-protected. Try to save into another directory."));
                    ex = new Exception("Cannot write to '" + absolutePath + "', it is write-protected. Try to save into another directory.");
                    break; //ak nie je mozne zapisat, nema zmysel pokracovat
                } catch (Exception err){
                    // Any other failure only skips this group; its name is recorded and the loop
                    // moves on to the next one.
                    unsavedReportErrorList.add(filename);
                    Log.error("Save report failed! File: " + filename, err);
                }
                index++;
            }

            // Returns true even when some reports failed; those failures are reported through the
            // list, not through the result.
            setProgress(1);
            return true;
        }

        /**
         * Checks that the folder exists and then that it is writable; the thrown message is the
         * text later shown in the error dialog.
         */
        private void checkDestDirectory(String path) throws Exception {
            File file = new File(path);
            if (!file.exists()){
                Log.error("Save report(s) failed!", new Exception("Specified folder '" + path + "' doesn't exist!"));
                throw new Exception("Specified folder '" + path + "' doesn't exist!");
            }
            if (!file.canWrite()){
                Log.error("Save report(s) failed!", new Exception("Cannot write to '" + path + "', it is write-protected. Try to save into another directory."));
                throw new Exception("Cannot write to '" + path + "', it is write-protected. Try to save into another directory.");
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The worker's state changes to DONE after it returns. That single event is the
        // completion signal.
        if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
            if (task.isDone()) {
                progressMonitor.close();
                // The list of unsaved reports takes precedence: if it has entries, a stored fatal
                // error is not shown.
                if (!unsavedReportErrorList.isEmpty()){
                    String msg = "Some report(s) cannot be saved.\nList of unsaved reports :\n";
                    for (String name : unsavedReportErrorList){
                        msg += (name + "\n");
                    }
                    SQUtils.showExceptionDialog( msg );
                } else if (ex != null){
                    JOptionPane.showMessageDialog(MainApp.getFrame(), ex.getMessage(), "Save reports error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
}
