/*
 * Saves a list of strategy result groups as separate files in one folder on a SwingWorker thread
 * while an indeterminate progress dialog is shown. save starts the worker, which checks the
 * folder, gives each group a unique file name and writes each one through NewFileHandler. Per-file
 * errors go into a list, and a single stopping error goes into the ex field. When the worker
 * finishes it sets progress to 1, and propertyChange then closes the dialog, fires a
 * "SaveFinished" event with the folder path and shows the gathered errors.
 */
package com.sysarex.lib.files;

import com.sysarex.core.gui.panels.IndeterminateProgressMonitor;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.WriteAbortedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveFilesTask implements PropertyChangeListener {
    public final static Logger Log = LoggerFactory.getLogger("SaveFilesTask");

    private ArrayList<SQResultsGroup> strategyResults;
    private String absolutePath;
    private String prefix;
    /**
     * Static, so shared by every instance; each call to save replaces both, and propertyChange
     * closes whichever monitor is current.
     */
    private static IndeterminateProgressMonitor progressMonitor = null;
    private static Saver task = null;
    /**
     * The worker adds one "name - message" line per report that failed, and propertyChange shows
     * them.
     */
    private ArrayList<String> unsavedReportErrorList = new ArrayList<String>();
    /**
     * Set for a missing or write-protected folder; shown only when no per-report errors were
     * recorded.
     */
    private Exception ex = null;
    private String extension;

    public SaveFilesTask(ArrayList<SQResultsGroup> strategyResults, String absolutePath, String prefix) {
        this.strategyResults = strategyResults;
        this.absolutePath = absolutePath;
        this.prefix = prefix;

        // Picks "sqa" when the product is "EAA" and "str" otherwise; every file in this save gets
        // that extension and the prefix.
        if (MainApp.getProduct() == "EAA")
            this.extension = "sqa";
        else
            this.extension = "str";
    }

    public void save() {
        task = new Saver();
        task.addPropertyChangeListener(this);
        progressMonitor = new IndeterminateProgressMonitor("Save report(s)", MainApp.getFrame(), task);
        task.execute();
    }

    private class Saver extends SwingWorker<Boolean, Void> {

        @Override
        protected Boolean doInBackground() throws Exception {
            try{
                // On a folder error no file is saved, but progress is still set, so the listener
                // still closes the dialog and shows the message.
                checkDestDirectory(absolutePath);
            }catch (Exception e){
                ex = e;
                setProgress(1);
                return false;
            }
            //put reports into hashmap and append (n) if there is more than one report with the same name
            HashMap<String, SQResultsGroup> fileMap = new HashMap<>();
            HashMap<String, Integer> filenameCounts = new HashMap<>();
            for (int i = 0; i < strategyResults.size(); i++) {
                SQResultsGroup strategyResult = strategyResults.get(i);

                String name = strategyResult.getString("StrategyName");
                String originalName = name;

                if (name == null)
                    name = "StrategyResult";

                if (!fileMap.containsKey(name)) {
                    fileMap.put(name, strategyResult);
                    filenameCounts.put(name, 1);
                }
                else {
                    // Example: groups named "A", "A (2)" and "A" in that order. The first two keep
                    // their names; for the third, count starts at 1, becomes 2, skips "A (2)"
                    // because it is taken, and lands on "A (3)". The count 3 is then stored for
                    // "A".
                    String baseName = name;
                    Integer prevCount = filenameCounts.get(baseName);
                    int count = prevCount == null ? 1 : prevCount;
                    do {
                        count++;
                        name = baseName + " (" + count + ")";
                    } while (fileMap.containsKey(name));
                    filenameCounts.put(baseName, count);
                    fileMap.put(name, strategyResult);
                }
            }

            //save fileMap to concrete files
            int i = 0;
            // Every group gets a distinct key, so fileMap has one entry per group and the "i/n"
            // detail reaches strategyResults.size(). HashMap order means files are written in no
            // fixed order.
            for (Map.Entry<String, SQResultsGroup> entry : fileMap.entrySet()) {
                if (isCancelled())
                    break;

                String filename = entry.getKey();
                SQResultsGroup strategyResult = entry.getValue();
                Log.debug("Save report: " + filename);

                try {
                    progressMonitor.setDetail((i + 1) + "/" + strategyResults.size());
                    // For example, prefix "EU_" and name "A (2)" give the folder path, "/EU_A
                    // (2)", then "." and the extension.
                    String filePath = absolutePath + "/" + prefix + filename + "." + extension;
                    NewFileHandler.getInstance().saveResultToFile(strategyResult, filePath);
                    RecentFilesAndPaths.addToRecentlySaved(filePath);
                } catch (WriteAbortedException ignored) {
                    Log.error("Save report failed!", new Exception("Cannot write to '" + absolutePath + "', it is write-protected. Try to save into another directory."));
                    ex = new Exception("Cannot write to '" + absolutePath + "', it is write-protected. Try to save into another directory.");
                    break;
                } catch (Exception e){
                    // The error line uses the group's StrategyName, not the deduplicated file
                    // name.
                    unsavedReportErrorList.add(strategyResult.getString("StrategyName") + " - " + e.getMessage());
                    Log.error("Save report failed! File: " + strategyResult.getString("StrategyName") + " - "+e.getMessage(), e);
                }
                i++;
            }

            // setProgress only fires an event when the value changes, and it starts at 0, so this
            // one call produces the single event the listener handles.
            setProgress(1);
            // return value ignored
            return false;
        }

    }

    /**
     * Throws with a message that the dialog shows as is: first for a path that does not exist,
     * then for one the process cannot write to. An existing writable folder passes.
     */
    public static void checkDestDirectory(String absolutePath) throws Exception{
        File file = new File(absolutePath);
        if (!file.exists()){
            Log.error("Save report(s) failed!", new Exception("Specified folder '" + absolutePath + "' doesn't exist!"));
            throw new Exception("Specified folder '" + absolutePath + "' doesn't exist!");
        }else if(!file.canWrite()){
            Log.error("Save report(s) failed!", new Exception("Cannot write to '" + absolutePath + "', it is write-protected. Try to save into another directory."));
            throw new Exception("Cannot write to '" + absolutePath + "', it is write-protected. Try to save into another directory.");
        }
    }

    /**
     * SwingWorker delivers this on the Event Dispatch Thread, where the dialogs are shown.
     * Per-report errors take precedence: when any exist, ex is not shown, even if the loop also
     * stopped on a write-protected folder.
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Acts on the single progress update that the worker sends when its work is finished.
        if ("progress" == e.getPropertyName()) {
            progressMonitor.close();
            SQGlobalEvents.getInstance().callChangeEvent("SaveFinished", absolutePath);
            if(!unsavedReportErrorList.isEmpty()){
                String msg = "Some report(s) cannot be saved.\nList of unsaved reports :\n";
                for (String str : unsavedReportErrorList){
                    msg += str+"\n";
                }
                SQUtils.showExceptionDialog(msg);
            }else if(ex != null){
                JOptionPane.showMessageDialog(MainApp.getFrame(), ex.getMessage(), "Save reports error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
