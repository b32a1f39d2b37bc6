package com.sysarex.plugin.PortfolioMaster;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * A tab of the Portfolio Master.
 */
public interface PortfolioMasterTabPlugin extends SQPlugin {

	String getTabName();

	/** The tab's panel (created on the first call). */
	PortfolioMasterTabPanel getPanel(String taskName);
}
