/*
 * Drives the Options dialog the way a user does. It builds a menu bar with a Tools menu, lets the
 * options plugin add its item, and opens the modal dialog from that item. It then clicks the
 * uncompiled-snippets box, presses OK and reads the stored setting from the database the test
 * program returns. A second opening checks that the reopened box shows the saved value and that
 * another click stores the opposite value back.
 */
package com.sysarex.plugin.Function.impl.Options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.core.db.BaseDb;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Options, a box changed, OK: the setting is kept and the next opening shows it. The dialog is a window:
 * this test runs under a display (xvfb-run in CI).
 */
class OptionsPanelTest {

	static {
		// This is set in a static block, so it already holds when the test runs; the dialog cannot
		// be shown in headless mode.
		System.setProperty("java.awt.headless", "false");
	}

	@TempDir
	Path dataDir;

	@Test
	void showUncompiledSnippetsIsKeptAcrossReopen() throws Exception {
		// Without a display the test is skipped, not failed.
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		BaseDb db = LoaderTestApp.add(dataDir, "EAA");
		// the menu bar as the analyzer's window makes it
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(new JMenu("Tools"));
		new OptionsPlugin().manageMenuToolbar(menuBar, new JToolBar());
		AbstractButton options = SQUtils.getMenuByName(menuBar, "Tools").getItem(1);

		AbstractButton box = button(openDialog(options), "Show list of uncompiled snippets");
		assertTrue(box.isSelected(), "shown by default");
		SwingUtilities.invokeAndWait(box::doClick);
		pressOk();
		// The stored value is "1" while the list is shown and "0" once the box is unchecked.
		assertEquals("0", db.getSetting("showSnippetsErrors"));

		box = button(openDialog(options), "Show list of uncompiled snippets");
		assertFalse(box.isSelected());
		SwingUtilities.invokeAndWait(box::doClick);
		pressOk();
		assertEquals("1", db.getSetting("showSnippetsErrors"));
	}

	private static JCommonDialog openDialog(AbstractButton menuItem) throws Exception {
		SwingUtilities.invokeLater(menuItem::doClick); // the modal dialog blocks the event it opens in
		// Polls every 50 ms, at most 200 times, so about ten seconds; if no dialog shows by then,
		// null is returned.
		for (int i = 0; i < 200 && shownDialog() == null; i++)
			Thread.sleep(50);
		return shownDialog();
	}

	private static JCommonDialog shownDialog() {
		return (JCommonDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JCommonDialog && w.isShowing()).findFirst().orElse(null);
	}

	private static void pressOk() throws Exception {
		JCommonDialog dialog = shownDialog();
		SwingUtilities.invokeAndWait(() -> button(dialog, "OK").doClick());
		assertFalse(dialog.isDisplayable(), "OK closes the dialog");
	}

	/**
	 * Searches depth first, in component order, for the first button whose text starts with
	 * textStart; it returns null when none matches.
	 */
	private static AbstractButton button(Container c, String textStart) {
		for (Component child : c.getComponents()) {
			AbstractButton found = child instanceof AbstractButton b && b.getText() != null && b.getText().startsWith(textStart) ? b
					: child instanceof Container k ? button(k, textStart) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
