package com.sysarex.lib.snippets.MonteCarloSim;

import java.util.Comparator;

/**
 * Orders runs from the best to the worst value, so that the run at index ceil(n * p / 100) - 1 is
 * reached or beaten by p % of the runs.
 */
public class MonteCarloValueComparator implements Comparator<MonteCarloStatValues> {

	private final String valueName;
	private final int type;

	public MonteCarloValueComparator(String valueName, int type) {
		this.valueName = valueName;
		this.type = type;
	}

	@Override
	public int compare(MonteCarloStatValues a, MonteCarloStatValues b) {
		int c = Double.compare(a.getDouble(valueName), b.getDouble(valueName));
		return type == MCValueComputer.LOWER_IS_BETTER ? c : -c;
	}
}
