package com.sysarex.plugin.MonteCarlo;

/**
 * Base of the Monte Carlo tabs; subclasses create the panel in getPanel.
 */
public abstract class MonteCarloTabPluginClass implements MonteCarloTabPlugin {

	protected MonteCarloTabPanel panel = null;

	public String getProduct() {
		return "EAA";
	}
}
