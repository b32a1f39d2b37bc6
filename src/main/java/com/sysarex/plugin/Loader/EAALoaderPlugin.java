package com.sysarex.plugin.Loader;

import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoadException;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.results.SQResultsGroup;

/**
 * A report file loader. ReportLoader picks loaders by file extension: load builds the results
 * group, finishLoad applies the advanced load settings to it.
 */
public interface EAALoaderPlugin extends SQPlugin {

	String[] getFileExtensions();

	void setProgressBar(LoaderProgress progressBar);

	/**
	 * Null when the file is not this loader's; the cache is shared by all loaders tried on one file.
	 */
	SQResultsGroup load(String path, LoadCache cache) throws Exception;

	/**
	 * Settings made by init(), used when the report is finished.
	 */
	AdvancedLoadSettings getAdvancedLoadSettings();

	EAALoaderAdvancedPanel getAdvancedPanel(SQResultsGroup results);

	SQResultsGroup finishLoad(SQResultsGroup results, AdvancedLoadSettings settings) throws LoadException;

	boolean processException(Exception exception);
}
