/*
 * Opens the Monte Carlo panel and types a new probability into the first property's spinner
 * without ending the edit. It then loads settings and reads the written ini file back to check
 * that the typed value was taken.
 */
package com.sysarex.plugin.Main.impl.MonteCarlo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jidesoft.grid.PropertyTable;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MonteCarloPanelTest {

	@TempDir
	Path dataDir;

	/**
	 * Returns the first PropertyTable met depth first, or null if there is none; a nested match is
	 * searched a second time to return it.
	 */
	private static PropertyTable propertyTable(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof PropertyTable table)
				return table;
			if (c instanceof Container inner && propertyTable(inner) != null)
				return propertyTable(inner);
		}
		return null;
	}

	/**
	 * Skip trades randomly's probability (10 at first) typed into its spinner cell, the cell still
	 * being edited: Run's settings take it (saved here through the same reading).
	 */
	@Test
	void typedProbabilityIsTheOneTheSettingsTake() throws Exception {
		SnippetsTestData.setUp(dataDir, "MonteCarloMethods");
		LoaderTestApp.start(dataDir);
		MonteCarloPanel panel = new MonteCarloPanel("MonteCarlo");
		PropertyTable table = propertyTable(panel);

		// The value cell of row 0, which holds the probability.
		table.editCellAt(0, 1);
		((JSpinner.DefaultEditor) ((JSpinner) table.getEditorComponent()).getEditor()).getTextField().setText("50");
		panel.loadSettings();
		SQPluginSettings saved = new SQPluginSettings(dataDir.resolve("settings/plugins/MainMonteCarlo/monteCarlo.ini").toFile());
		// A delta of 0 holds because the typed 50 converts exactly.
		assertEquals(50, saved.getDouble("Methods.SkipTradesRandomly.Parameters.Probability"), 0);
	}
}
