/*
 * Starts the analyzer on a temporary data folder and finds the view combo in the SimpleStrategies
 * databank panel. It first checks that the combo offers only the "Default" view, and that this
 * view holds every available column class in the same order. It then clicks Manage views, Add new
 * and OK, each on the event thread. Finally it checks that a View1 file was written and that the
 * combo now offers it. The test thread polls the window list to find the dialog, and the timeout
 * keeps the test from hanging on it.
 */
package com.sysarex.eaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.core.gui.tables.databank.DatabankPanel;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.snippets.SnippetsTestData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The View combo of a databank at first start, and Manage views > Add new > OK on a fresh data
 * folder. The dialog is a window: this test runs under a display (xvfb-run in CI).
 */
class DatabankViewsTest {

	static {
		// Runs when the class loads, so it comes before anything in this class uses the AWT
		// toolkit.
		System.setProperty("java.awt.headless", "false");
	}

	/**
	 * JUnit gives each test run a new empty folder; it is passed with a trailing slash as the
	 * program's data folder.
	 */
	@TempDir
	Path data;

	@Test
	void defaultViewAtFirstStartAndAViewAddedInManageViewsIsOffered() throws Exception {
		// With no X display the test is skipped instead of failing.
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		// Prepares the folder with the "DatabankColumns" set, which the column check below
		// compares against.
		SnippetsTestData.setUp(data, "DatabankColumns");
		EAAMainApp app = new EAAMainApp(data + "/");
		MainApp.add(app);
		app.loadCore();
		app.createTaskFrame();
		app.createDatabanksPanel();
		// Walks up from the databank's table to its enclosing panel; this works only after
		// createDatabanksPanel has run.
		DatabankPanel panel = (DatabankPanel) SwingUtilities.getAncestorOfClass(DatabankPanel.class, DatabanksRegistry.get("SimpleStrategies").getDatabankTable());
		// With null text, find does no button cast, so any component type can be searched for.
		JComboBox<?> combo = find(panel, JComboBox.class, null);

		// Item 0 is the view the combo offers at first start.
		TableView standard = (TableView) combo.getItemAt(0);
		assertEquals(List.of("Default"), names(combo));
		assertEquals(4, standard.columns.size());
		assertEquals(DatabankColumns.getInstance().getAvailableClasses(), standard.columns.stream().map(c -> c.tableColumn).toList());

		// a save error or a question would wait for the user
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			// The click is posted, not waited on, so the test thread stays free to poll for the
			// dialog it opens.
			SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class, "Manage views").doClick());
			JCommonDialog dialog = null;
			// Checks every 50 ms; only the surrounding 30 s timeout ends the loop if no dialog
			// appears.
			while (dialog == null) {
				Thread.sleep(50);
				for (Window w : Window.getWindows())
					if (w instanceof JCommonDialog d && d.isShowing())
						dialog = d;
			}
			// Copied into a final variable so that the lambdas below can use it.
			JCommonDialog manageViews = dialog;
			SwingUtilities.invokeAndWait(() -> find(manageViews, AbstractButton.class, "Add new").doClick());
			SwingUtilities.invokeAndWait(() -> find(manageViews, AbstractButton.class, "OK").doClick());
			// Returns only after every event queued so far has run.
			SwingUtilities.invokeAndWait(() -> {}); // "DatabankViewsChanged" follows the dialog's close
		});

		assertTrue(Files.exists(data.resolve("settings/databank/View1.vw")));
		assertEquals(List.of("Default", "View1"), names(combo));
	}

	/**
	 * Casts each item to TableView, so any other item type throws ClassCastException.
	 */
	private static List<String> names(JComboBox<?> combo) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < combo.getItemCount(); i++)
			names.add(((TableView) combo.getItemAt(i)).name);
		return names;
	}

	/** The first component of the type (a button with the text, when given). */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		// Searches depth first: a match inside an earlier child's subtree wins over a later
		// sibling. The container passed in is never tested itself.
		for (Component child : c.getComponents()) {
			// The text may only be given when type is a button type, because the match is cast to
			// AbstractButton.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			T found = child instanceof Container k ? find(k, type, text) : null;
			if (found != null)
				return found;
		}
		// Callers use the result directly, so a missing component shows up as a
		// NullPointerException.
		return null;
	}
}
