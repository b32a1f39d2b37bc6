/*
 * Registers a plugin loader for csv files. load wraps the path in a File and passes it, with the
 * inherited progressBar and the caller's cache, to a new TradestationCsvReportLoader, returning
 * its SQResultsGroup as is.
 */
package com.sysarex.plugin.Loader.impl.Tradestation;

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
@Name(name = "Tradestation CSV loader")
@Category(name = "Loaders")
@License(text = "Starter + Pro")
@ShortDesc(text = "Loads Tradestation CSV trade lists")
@PluginImplementation
public class TradestationCsvLoader extends ReportParserLoaderClass {

	@Override
	public String[] getFileExtensions() {
		return new String[] { "csv" };
	}

	@Override
	public SQResultsGroup load(String path, LoadCache cache) throws Exception {
		// A fresh report loader is built on each call, and any exception it throws reaches the
		// caller unchanged.
		return new TradestationCsvReportLoader().load(new File(path), progressBar, cache);
	}
}
