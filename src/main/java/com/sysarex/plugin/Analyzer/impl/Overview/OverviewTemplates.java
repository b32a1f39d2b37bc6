/*
 * Holds one lazily created set of overview template classes, loaded from the "OverviewTemplates"
 * folder on the first getInstance call and shared afterwards.
 */
package com.sysarex.plugin.Analyzer.impl.Overview;

import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.lib.snippets.OverviewTemplate;

/**
 * All available overview templates: the compiled snippets of folder "OverviewTemplates".
 */
public class OverviewTemplates extends CustomClasses<OverviewTemplate> {

	private static OverviewTemplates instance;

	public static OverviewTemplates getInstance() {
		if (instance == null) {
			instance = new OverviewTemplates();
		}
		return instance;
	}

	private OverviewTemplates() {
		// The folder is set before loading so the load uses it.
		setDirName("OverviewTemplates");
		loadAvailableClasses();
	}
}
