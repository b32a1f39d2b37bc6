package com.sysarex.lib.plugin;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Base of every plugin type. Plugin classes carry @PluginImplementation and are found by SQPluginManager.
 */
public interface SQPlugin extends SQChangeListener {

	/**
	 * Product the plugin belongs to, or "any".
	 */
	String getProduct();

	void init();

	int getPreferredPosition();

	void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar);
}
