package com.sysarex.plugin.Loader;

import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.results.SQResultsGroup;

import javax.swing.JPanel;

/**
 * Panel of a loader's advanced options for one preloaded report.
 */
public abstract class EAALoaderAdvancedPanel extends JPanel {

	protected SQResultsGroup result;

	public EAALoaderAdvancedPanel(SQResultsGroup result) {
		this.result = result;
	}

	/**
	 * Writes the chosen options into the settings that finish the load.
	 */
	public abstract void loadSettings(AdvancedLoadSettings settings);
}
