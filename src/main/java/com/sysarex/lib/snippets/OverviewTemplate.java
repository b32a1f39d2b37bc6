package com.sysarex.lib.snippets;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.StatsTypeCombination;

/**
 * Base of the Overview tab's templates (snippets): an XHTML page of a result.
 */
public abstract class OverviewTemplate {

	/**
	 * The page (XHTML) for the result's symbol and the stats of the given direction, P/L type
	 * and sample.
	 */
	public abstract String drawValues(SQResultsGroup strategyResult, String symbol, StatsTypeCombination stats) throws Exception;

	public abstract String getName();

	/**
	 * Picture file of the template in settings/plugins/OverviewTab/.
	 */
	public String getScreenshotName() {
		return getClass().getSimpleName() + ".png";
	}

	@Override
	public String toString() {
		return getName();
	}
}
