package com.sysarex.lib.snippets.MonteCarloSim;

import com.sysarex.lib.utils.SQUtils;

/**
 * Base of the Monte Carlo value snippets: computes one value of a run and stores it under
 * getName(). The class's simple name is its column key in the table views.
 */
public abstract class MCValueComputer {

	// getType(): which end of the sorted runs is the good one
	public static final int HIGHER_IS_BETTER = 1;
	public static final int LOWER_IS_BETTER = -1;

	protected String name;
	protected String columnName;
	protected String tooltip;
	protected int columnWidth = 100;
	protected int type = HIGHER_IS_BETTER;
	// comma separated names of the values this one reads, or null
	protected String dependsOn = null;

	/**
	 * Computes the value from the money P/L of the trades and stores it with
	 * stats.set(getName(), value).
	 */
	public abstract void computeValue(MonteCarloStatValues stats, double initialCapital, double[] moneyOrders, double avgTradesPerMonth) throws Exception;

	public Object formatValue(double value) {
		return SQUtils.d2(value);
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String dependsOn() {
		return dependsOn;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public String getTooltip() {
		return tooltip;
	}
}
