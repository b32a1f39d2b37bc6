package com.sysarex.qe.settings;

import com.sysarex.qe.QuantEditorMainApp;
import com.sysarex.qe.windows.panels.MainPanel;
import com.sysarex.qe.windows.panels.realNav.QEFile;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * settings of the complete application
 */
public class Settings {

    public static final Logger Log = LoggerFactory.getLogger("Settings");

    public static final String TREE_NODE_PREFIX_REAL = "Real_";
    public static final String TREE_NODE_PREFIX_ORIG = "Orig_";

    // ------------------------------------------------------------------------
    //                  Load and save
    // ------------------------------------------------------------------------
    public static void saveLasSettings() {
        Db db = Db.getInstance_2();

        // Locking on the Db singleton keeps save and load from interleaving. opened starts true,
        // so if _openDB throws, _closeDB still runs. If _openDB returns false, the database is
        // left open.
        synchronized (db) {
            boolean opened = true;

            try {
                opened = db._openDB();

                // save all opened files
                saveLastOpenedFiles(db);

                // save navigation tree state
                saveNavigationTreeState(db);

            } catch (Exception e) {
                Log.error("Exc.", e);
            } finally {
                if (opened) {
                    db._closeDB();
                }
            }
        }

    }

    public static void loadLastSettings() {

        Db db = Db.getInstance_2();

        synchronized (db) {
            boolean opened = true;

            try {
                opened = db._openDB();

                // load last opened files, at most 20
                loadLastOpenedFiles(db);

                // load navigation tree state
                loadNavigationTreeState(db);
            } catch (Exception e) {
                Log.error("Exc.", e);
            } finally {
                if (opened) {
                    db._closeDB();
                }
            }
        }
    }

    public static void saveLastOpenedFiles(Db db) {
        MainPanel mainPanel = QuantEditorMainApp.getFrame().mainPanel;

        // first, delete all setting strings, which contain (key beginning with) qe_lastopenedfile
        db.deleteSettingsThatContainsKeyQE("qe_lastopenedfile");

        // tabs INDEXING goes from ZERO
        int selectedTab = mainPanel.topTabbedPane.getSelectedIndex();
        // The old keys are already deleted by now, so with no tab selected no open files are
        // stored and qe_activefile keeps its previous value.
        if (selectedTab == -1) {
            return;
        }
        // save active file
        String fPath = mainPanel.topTabbedPane.getTabPath(selectedTab);
        db.setSettingQE("qe_activefile", fPath);

        // save all opened files
        for (int tab = 0; tab < mainPanel.topTabbedPane.getTabCount(); tab++) {
            // Indices start at zero and are contiguous, so three tabs give qe_lastopenedfile0 to
            // qe_lastopenedfile2, which matches what the loader expects.
            fPath = mainPanel.topTabbedPane.getTabPath(tab);
            db.setSettingQE("qe_lastopenedfile" + tab, fPath);
        }
    }

    public static void loadLastOpenedFiles(Db db) {
        MainPanel mainPanel = QuantEditorMainApp.getFrame().mainPanel;

        String fPath = null;

        // Restores at most 20 files and stops at the first missing index, so a gap hides every
        // later entry.
        for (int c = 0; c < 20; c++) {
            // get the file
            fPath = db.getSettingQE("qe_lastopenedfile" + c);

            // break immediately at null path
            if (fPath == null) {
                break;
            }

            // open file
            QEFile f = new QEFile(fPath, QEFile.getFileType(fPath));

            // finally select the file, will mark in navigation and add as tab
            mainPanel.navigatorReal.selectFile(f);
        }
        // now set last opened file as active
        if (mainPanel.topTabbedPane.getTabCount() > 0) {
            // If qe_activefile was never stored, this passes null to selectTab.
            fPath = db.getSettingQE("qe_activefile");
            mainPanel.topTabbedPane.selectTab(fPath);
        } else {
            // select the very first file to open, if none is open
            mainPanel.navigatorReal.openFirstSnippet();
        }
    }

    private static void saveNavigationTreeState(Db db) {
        MainPanel mainPanel = QuantEditorMainApp.getFrame().mainPanel;

        // first collect the tree node states
        mainPanel.navigatorReal.saveTreeState();
        mainPanel.navigatorOriginal.saveTreeState();

        // real navigator
        HashMap<String, Integer> realTreeStateMap = mainPanel.navigatorReal.getTreeStateMap();
        db.saveNavigationTreeState(realTreeStateMap, TREE_NODE_PREFIX_REAL);

        // original navigator
        HashMap<String, Integer> origTreeStateMap = mainPanel.navigatorOriginal.getTreeStateMap();
        db.saveNavigationTreeState(origTreeStateMap, TREE_NODE_PREFIX_ORIG);
    }

    private static void loadNavigationTreeState(Db db) {
        MainPanel mainPanel = QuantEditorMainApp.getFrame().mainPanel;

        // real navigator
        HashMap<String, Integer> realTreeStateMap = mainPanel.navigatorReal.getTreeStateMap();
        // The navigator's own map is cleared and refilled in place. loadTreeState must run after
        // both maps are filled, or it applies stale states.
        db.loadNavigationTreeState(realTreeStateMap, TREE_NODE_PREFIX_REAL);

        // original navigator
        HashMap<String, Integer> origTreeStateMap = mainPanel.navigatorOriginal.getTreeStateMap();
        db.loadNavigationTreeState(origTreeStateMap, TREE_NODE_PREFIX_ORIG);

        // now recursively load states to tree nodes
        mainPanel.navigatorReal.loadTreeState();
        mainPanel.navigatorOriginal.loadTreeState();

    }

}
