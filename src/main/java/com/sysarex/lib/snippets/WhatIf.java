package com.sysarex.lib.snippets;

import com.sysarex.core.gui.components.multiselectPropertyTable.ExtendableParameterClass;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.FlexibleSettings;

/**
 * Base of the What-If rule snippets: a rule removes the trades it rejects from the list.
 */
public abstract class WhatIf extends ExtendableParameterClass {

	public static final String PREFIX = "Rules";

	public abstract void filter(SQOrderList trades) throws Exception;

	/**
	 * Writes the settings under "Rules.<class>.".
	 */
	public void loadSettings(FlexibleSettings settings) {
		loadSettings(PREFIX, settings);
	}

	public void applySettings(FlexibleSettings settings) {
		applySettings(PREFIX, settings);
	}
}
