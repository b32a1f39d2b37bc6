/*
 * Abstract base for equity-control strategies that work on an array of trades.
 * computeBalanceControlLine builds a control line from the trades, and computeNewTradeSizes takes
 * the same trades with that line. Settings are loaded and applied under the key prefix "Types."
 * followed by the class name.
 */
package com.sysarex.lib.snippets.EquityControlSim;

import com.sysarex.core.gui.components.multiselectPropertyTable.ExtendablePropertyClass;
import com.sysarex.lib.snippets.Trade;
import com.sysarex.lib.utils.FlexibleSettings;

public abstract class EquityControl extends ExtendablePropertyClass {
	
	public static final float VALUE_UNDEFINED = -1f * 1000 * 1000 * 1000;

	public abstract double[] computeBalanceControlLine(Trade[] trades) throws Exception;
	public abstract void computeNewTradeSizes(Trade[] trades, double[] controlLine) throws Exception;
	
	public void applySettings(FlexibleSettings settings) {
		String prefix = "Types." + getClassName();
		applySettings(prefix, settings);
	}

	public void loadSettings(FlexibleSettings settings) {
		String prefix = "Types." + getClassName();
		loadSettings(prefix, settings);		
	}

}
