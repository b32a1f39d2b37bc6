package com.sysarex.eaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.DatabanksRegistry;

import java.nio.file.Path;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The host example started for "SQ": a window with that product's main tabs, Retester showing its
 * databank. The window needs a display (xvfb-run in CI).
 */
class ProductTabsHostTest {

	static {
		System.setProperty("java.awt.headless", "false");
	}

	@TempDir
	Path data;

	@Test
	void sqShowsHomeAndRetesterWithItsDatabank() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		MainApp.add(new ProductTabsHost("SQ", data + "/"));
		MainApp.start();
		SwingUtilities.invokeAndWait(() -> {});

		JTabbedPane tabs = (JTabbedPane) MainApp.getTaskFrame().getComponent(0);
		assertTrue(tabs.isShowing());
		assertEquals(2, tabs.getTabCount());
		assertEquals("Home", tabs.getTitleAt(0));
		assertEquals("Retester", tabs.getTitleAt(1));
		assertTrue(SwingUtilities.isDescendingFrom(DatabanksRegistry.get("Retester").getDatabankTable(), tabs.getComponentAt(1)));
	}
}
