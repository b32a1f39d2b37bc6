/*
 * Loader plugin for FxBlue trade history in csv files: load passes the file, a new
 * FxBlueOrdersLoader and the shared cache to the inherited loadResults under the source name
 * "FxBlue". init first runs the parent's init, then turns on adding commission and swap to P/L.
 */
package com.sysarex.plugin.Loader.impl.FxBlue;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Loader.ReportParserLoaderClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.io.File;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Sample")
@Name(name = "FxBlue loader")
@Category(name = "Loaders")
@License(text = "Starter + Pro")
@ShortDesc(text = "Loads FxBlue trade history")
@PluginImplementation
public class FxBlueLoader extends ReportParserLoaderClass {

	/**
	 * The P/L of the report is without commission and swap.
	 */
	@Override
	public void init() {
		super.init();
		// Set after super.init() so the parent's initialisation cannot overwrite it.
		advancedLoadSettings.setAddCommSwapToPL(true);
	}

	@Override
	public String[] getFileExtensions() {
		return new String[] { "csv" };
	}

	@Override
	public SQResultsGroup load(String path, LoadCache cache) throws Exception {
		return loadResults("FxBlue", new File(path), new FxBlueOrdersLoader(), cache);
	}
}
