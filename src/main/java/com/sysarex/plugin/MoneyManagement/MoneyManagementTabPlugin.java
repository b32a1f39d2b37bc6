package com.sysarex.plugin.MoneyManagement;

import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.utils.FlexibleSettings;

/**
 * A tab of the money management simulation.
 */
public interface MoneyManagementTabPlugin extends SQPlugin {

	String getTabName();

	MoneyManagementTabPanel getPanel(String taskName);

	/**
	 * results is null when there are none (yet).
	 */
	void reload(MoneyManagementSimResults results);

	/**
	 * Writes the tab's settings into settings.
	 */
	void loadSettings(FlexibleSettings settings);

	void applySettings(FlexibleSettings settings);

	void setResult(SQResultsGroup result);
}
