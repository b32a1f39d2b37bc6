/*
 * Starts the loader application on a temporary folder and picks the paste-report plugin by its
 * display name. It then fills the panel's plain text field with a strategy name and its scrolled
 * text area with four tab-separated report rows. Finally it calls load and checks the name,
 * tickets and profit of the resulting group.
 */
package com.sysarex.plugin.PasteReport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.awt.Component;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PasteReportPluginTest {

	@TempDir
	Path data;

	@Test
	void mt4TradesPastedIntoThePanelAreLoaded() throws Exception {
		LoaderTestApp.start(data);
		PasteReportPlugin plugin = SQPluginManager.getPlugins(PasteReportPlugin.class).stream()
				.filter(p -> p.getName().equals("MT4 Report")).findFirst().get();
		PasteReportPanel panel = plugin.getPanel();
		// Only the panel's direct children are searched, and the exact-class check skips
		// JTextField subclasses.
		for (Component c : panel.getComponents()) {
			if (c.getClass() == JTextField.class)
				((JTextField) c).setText("Pasted EA");
			else if (c instanceof JScrollPane scroll)
				((JTextArea) scroll.getViewport().getView()).setText(String.join("\n",
						"1\t2024.01.15 09:30\tbuy\t1\t0.10\t1.1000\t0.0000\t0.0000\t0.00\t10000.00",
						"2\t2024.01.15 12:00\tt/p\t1\t0.10\t1.1050\t0.0000\t0.0000\t50.00\t10050.00",
						"3\t2024.01.16 09:30\tsell\t2\t0.10\t1.1050\t0.0000\t0.0000\t0.00\t10050.00",
						"4\t2024.01.16 12:00\ts/l\t2\t0.10\t1.1070\t0.0000\t0.0000\t-20.00\t10030.00"));
		}

		SQResultsGroup group = plugin.load();
		assertEquals("Pasted EA", group.getString("StrategyName"));
		// The fourth column pairs rows 1 and 2 and rows 3 and 4 into two trades, so two tickets
		// remain.
		assertEquals(List.of(1L, 2L), group.getOrdersForResultKey("Portfolio").stream().map(o -> o.Ticket).toList());
		// Profit 50 on the first trade and -20 on the second give 30.
		assertEquals(30, group.getResult("EURUSD").getStats("All", "$", "All").getDouble("NetProfit"), 1e-9);
	}
}
