package com.sysarex.lib.files;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class CsvFileChooser {

    /**
     * Save dialog for a .csv file, proposing defaultFile. Returns the chosen path (".csv" added
     * when missing) or null when cancelled.
     */
    public static String chooseFilePath(File defaultFile) {
        JFileChooser chooser = new JFileChooser(defaultFile.getParentFile());
        chooser.setDialogTitle(L.t("Export to CSV"));
        chooser.setFileFilter(new FileNameExtensionFilter("CSV (*.csv)", "csv"));
        chooser.setSelectedFile(defaultFile);
        if (chooser.showSaveDialog(MainApp.getFrame()) != JFileChooser.APPROVE_OPTION) return null;

        String path = chooser.getSelectedFile().getAbsolutePath();
        return path.toLowerCase().endsWith(".csv") ? path : path + ".csv";
    }
}
