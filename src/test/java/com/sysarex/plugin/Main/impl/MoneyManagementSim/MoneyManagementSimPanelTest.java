/*
 * Builds the Money Management tab around a two-trade strategy and selects that strategy through
 * the plugin's change event. It then clicks the button that reads stop losses from orders and
 * checks the text fields it fills.
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim;

import static com.sysarex.lib.snippets.SnippetsTestData.order;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MoneyManagementSimPanelTest {

	@TempDir
	Path dataDir;

	/**
	 * Collects components of exactly the given class, depth first in component order. Subclasses
	 * such as JFormattedTextField are left out, so the assertion can rely on the order of the
	 * fields.
	 */
	private static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (c.getClass() == type)
				found.add(type.cast(c));
			if (c instanceof Container inner)
				found.addAll(find(inner, type));
		}
		return found;
	}

	/**
	 * The chosen result reaches the Settings tab: a buy with its SL 50 pips away and a sell that
	 * lost 20 pips without one.
	 */
	@Test
	void recognizeSLFillsTheFieldsForTheChosenResult() throws Exception {
		SnippetsTestData.setUp(dataDir, "MoneyManagementTypes");
		LoaderTestApp.start(dataDir);
		SQOrderList orders = new SQOrderList();
		orders.add(order(1, 1, 0, 1.1000, 1.1050, 50));
		// 1.1000 - 1.0950 = 0.0050, the 50 pips the first field expects.
		orders.get(0).StopLoss = 1.0950;
		orders.add(order(2, 2, 2, 1.1050, 1.1070, -20));
		MoneyManagementSimPlugin plugin = new MoneyManagementSimPlugin();
		Container panel = plugin.getPanel();
		// Selecting the strategy comes before the click, because the fields are filled for the
		// chosen result.
		plugin.changeEvent("DatabankResultSelected", SnippetsTestData.strategy(1000, orders));

		find(panel, JButton.class).stream().filter(b -> b.getText().equals("Recognize SL from orders")).findFirst().get().doClick();
		assertEquals(List.of("50.0", "35.0"), find(panel, JTextField.class).stream().map(JTextField::getText).toList());
	}
}
