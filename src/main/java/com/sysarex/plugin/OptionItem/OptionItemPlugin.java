package com.sysarex.plugin.OptionItem;

import com.sysarex.lib.plugin.SQPlugin;

import java.awt.Component;

/**
 * One page of the Options dialog (OptionsPanel).
 */
public interface OptionItemPlugin extends SQPlugin {

	/** Name of the page. */
	String getName();

	/** Builds the page; the settings calls act on the last one built. */
	Component getComponent();

	/** Shows the stored settings in the page (on open). */
	void applySettings();

	/** Stores the values of the page (on OK). */
	void loadSettings();
}
