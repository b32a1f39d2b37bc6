package com.sysarex.plugin.Loader.core;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.RecentFilesAndPaths;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.Loader.EAALoaderPlugin;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File > Load report and the recent files of Home: the chosen files are loaded by ReportLoaderDialog.
 */
public class ReportsLoader {

	private static ReportsLoader instance = null;

	public static ReportsLoader getInstance() {
		if (instance == null)
			instance = new ReportsLoader();
		return instance;
	}

	/**
	 * Lets the user choose report files of the extensions the loader plugins read.
	 */
	public void importReports() {
		LinkedHashSet<String> extensions = new LinkedHashSet<String>();
		for (EAALoaderPlugin plugin : new ReportLoader().getRegisteredLoaderPlugins())
			extensions.addAll(Arrays.asList(plugin.getFileExtensions()));

		JFileChooser chooser = new JFileChooser(RecentFilesAndPaths.getPath(RecentFilesAndPaths.LOAD_REPORT));
		chooser.setDialogTitle(L.t("Load report"));
		chooser.setMultiSelectionEnabled(true);
		if (!extensions.isEmpty())
			chooser.setFileFilter(new FileNameExtensionFilter(L.t("Reports") + " " + extensions, extensions.toArray(new String[0])));

		if (chooser.showOpenDialog(MainApp.getFrame()) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFiles().length == 0)
			return;

		RecentFilesAndPaths.savePath(RecentFilesAndPaths.LOAD_REPORT, chooser.getSelectedFiles()[0].getParent());
		importFiles(chooser.getSelectedFiles());
	}

	public void importReport(File file) {
		importFiles(new File[] { file });
	}

	/**
	 * The dialog is modal and returns when every file is loaded.
	 */
	private void importFiles(File[] files) {
		new ReportLoaderDialog(files, false).setVisible(true);
	}
}
