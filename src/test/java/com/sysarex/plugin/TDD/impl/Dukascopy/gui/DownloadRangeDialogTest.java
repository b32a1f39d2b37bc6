package com.sysarex.plugin.TDD.impl.Dukascopy.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/**
 * "Change download range" for the ticked symbols: OK with the date fields as they open sets that
 * range on each symbol. The dialog is a window: this test runs under a display (xvfb-run in CI).
 */
class DownloadRangeDialogTest {

	static {
		System.setProperty("java.awt.headless", "false");
	}

	@Test
	void okSetsTheRangeOnEachChosenSymbol() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		ArrayList<Currency> chosen = new ArrayList<>(List.of(new Currency("EURUSD", "EUR/USD", 1041724800, 0.00001f),
				new Currency("USDJPY", "USD/JPY", 1041724800, 3)));

		DownloadRangeDialog dialog = new DownloadRangeDialog(chosen);
		button(dialog.getContentPane(), "OK").doClick();

		String today = new SQTime().toDateString();
		for (Currency cc : chosen) {
			assertEquals(today + " - " + today, cc.downloadDateRangeToString(), cc.symbol);
		}
	}

	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			JButton found = child instanceof JButton b && text.equals(b.getText()) ? b : child instanceof Container k ? button(k, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
