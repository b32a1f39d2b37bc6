package com.sysarex.eaa;

import static com.sysarex.lib.snippets.SnippetsTestData.strategy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.SnippetsTestData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The analyzer's Portfolio Master tab on a fresh data folder: its Automatic Builder computes
 * portfolios of the strategies chosen in the databank. The free version's notice is a dialog: this
 * test runs under a display (xvfb-run in CI).
 */
class PortfolioMasterTest {

	static {
		System.setProperty("java.awt.headless", "false");
	}

	@TempDir
	Path dataDir;

	/**
	 * Daily P/L: S1 10 30 -10 40, S2 -10 50 30 20, S3 20 10 50 60 (two hours apart, correlated by day
	 * below the default 0.3), S4 -100 each day. Return/DD: S1+S2 160/10, S1+S3 210/10, S2+S3 230/10;
	 * the pairs with S4 lose (dismissed by the default condition). Two are kept: S2+S3 replaces S1+S2.
	 */
	@Test
	void bruteForceKeepsTheBestPortfoliosAndFiveStrategiesGetTheFreeVersionNotice() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		SnippetsTestData.setUp(dataDir, "FitnessFunctions", "CorrelationTypes", "Operators", "DatabankColumns");
		EAAMainApp app = new EAAMainApp(dataDir + "/");
		MainApp.add(app);
		app.loadCore();
		app.createTaskFrame();
		app.createDatabanksPanel();
		SQGlobalEvents.getInstance().callChangeEvent("ApplicationStart");

		MainApp.getTaskFrame().selectTaskTab("PortfolioMaster");
		JTabbedPane tabs = (JTabbedPane) MainApp.getTaskFrame().getComponent(0);
		assertEquals("Portfolio Master", tabs.getTitleAt(tabs.getSelectedIndex()));
		Container tab = (Container) tabs.getSelectedComponent();
		// the default "dismiss where" row, set at "ApplicationStart"
		assertEquals(true, find(tab, JTable.class, t -> true).getValueAt(0, 0));

		Databank strategies = DatabanksRegistry.get("SimpleStrategies");
		strategies.add(strategy("S1", 0, 10, 30, -10, 40));
		strategies.add(strategy("S2", 2, -10, 50, 30, 20));
		strategies.add(strategy("S3", 4, 20, 10, 50, 60));
		strategies.add(strategy("S4", 6, -100, -100, -100, -100));
		strategies.selectAll(true);

		JButton compute = find(tab, JButton.class, b -> b.getText().equals("Compute portfolios"));
		SwingUtilities.invokeAndWait(() -> {
			find(tab, JRadioButton.class, b -> b.getText().equals("Full available")).doClick();
			JLabel capLabel = find(tab, JLabel.class, l -> l.getText().equals("Maximum portfolios to store in databank"));
			find(capLabel.getParent(), JSpinner.class, s -> s.getY() == capLabel.getY()).setValue(2);
			compute.doClick();
		});
		long deadline = System.currentTimeMillis() + 60000;
		while (!compute.isEnabled() && System.currentTimeMillis() < deadline)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {});

		Databank portfolios = DatabanksRegistry.get("Portfolios");
		assertEquals(List.of("Portfolio 1+3", "Portfolio 2+3"), portfolios.resultList.stream().map(p -> p.getString("StrategyName")).toList());
		assertEquals(List.of(21.0, 23.0), portfolios.resultList.stream().map(SQResultsGroup::getFitness).toList());

		strategies.add(strategy("S5", 8, 10, 10, 10, 10));
		strategies.selectAll(true);
		SwingUtilities.invokeLater(compute::doClick);
		JDialog notice = null;
		while (notice == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog d && d.isShowing() && d.getTitle().equals("Free version limitation"))
					notice = d;
		}
		assertTrue(find(notice, JOptionPane.class, p -> true).getMessage().toString().contains("maximum 4 strategies"));
		SwingUtilities.invokeAndWait(notice::dispose);
		assertEquals(2, portfolios.getNumberOfResults());
	}

	/** The first shown component of the type in c that passes the test. */
	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isVisible() && test.test(type.cast(child)))
				return type.cast(child);
			T found = child instanceof Container k ? find(k, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
