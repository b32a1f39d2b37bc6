/*
 * Registers a plugin loader for xml strategy reports. load hands the file to
 * TradestationXmlReportLoader, which pairs entry and exit trades into single-symbol orders and
 * throws "No orders found!" when no pair is completed.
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
@Name(name = "Tradestation XML loader")
@Category(name = "Loaders")
@License(text = "Starter + Pro")
@ShortDesc(text = "Loads Tradestation XML strategy reports")
@PluginImplementation
public class TradestationXmlLoader extends ReportParserLoaderClass {

	/**
	 * The P/L is computed from the prices, without commission and slippage.
	 */
	@Override
	public void init() {
		super.init();
		// Applied after super.init() so it sits on top of what the base setup sets. Each order's
		// CommSwap holds commission plus slippage, kept apart from its price-based P/L.
		advancedLoadSettings.setAddCommSwapToPL(true);
	}

	@Override
	public String[] getFileExtensions() {
		return new String[] { "xml" };
	}

	@Override
	public SQResultsGroup load(String path, LoadCache cache) throws Exception {
		return new TradestationXmlReportLoader().load(new File(path), progressBar, cache);
	}
}
