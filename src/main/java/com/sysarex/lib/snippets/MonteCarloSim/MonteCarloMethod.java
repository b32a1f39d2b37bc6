package com.sysarex.lib.snippets.MonteCarloSim;

import com.sysarex.core.gui.components.multiselectPropertyTable.ExtendableParameterClass;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.FlexibleSettings;

/**
 * Base of the Monte Carlo method snippets. A method changes one randomized copy of the orders in
 * place: it may reorder or drop orders or change their MonteCarloPctPL, which is all that is turned
 * back into money P/L afterwards.
 */
public abstract class MonteCarloMethod extends ExtendableParameterClass {

	public static final String PREFIX = "Methods";

	public abstract void compute(SQOrderList orders) throws Exception;

	/**
	 * Writes the settings under "Methods.<class>.".
	 */
	public void loadSettings(FlexibleSettings settings) {
		loadSettings(PREFIX, settings);
	}

	public void applySettings(FlexibleSettings settings) {
		applySettings(PREFIX, settings);
	}
}
