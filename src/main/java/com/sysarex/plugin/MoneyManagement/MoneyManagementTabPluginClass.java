package com.sysarex.plugin.MoneyManagement;

/**
 * Base of the money management tabs; subclasses create the panel in getPanel.
 */
public abstract class MoneyManagementTabPluginClass implements MoneyManagementTabPlugin {

	protected MoneyManagementTabPanel panel = null;

	public String getProduct() {
		return "EAA";
	}
}
