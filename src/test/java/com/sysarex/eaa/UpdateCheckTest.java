/*
 * Runs the analyzer's whole start-up against a local UpdateServer and checks what it leaves behind
 * in windows, files and database settings. The test writes the served update list, the news list
 * and the zip of update 5 into one temp folder, then points settings/update.ini of a second temp
 * folder at the server and starts the app on that folder. It waits for the plugin manager and then
 * the news dialog to show, and closes each on the event thread. It then checks the installed files
 * and the lastSpecialUpdate and lastNews settings. A second call to checkUpdatesAndNews must
 * report nothing new and must open no news window.
 */
package com.sysarex.eaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.core.news.SQNews;
import com.sysarex.core.news.SQNewsDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.plugin.Function.impl.PluginManager.manageUpdates.ManageUpdatesPanel;
import com.sysarex.standin.UpdateServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The analyzer's start checks the stand-in update server: the reply is kept, the special update is installed and
 * its updates page shown, the news is shown once. The windows need a display (xvfb-run in CI).
 */
class UpdateCheckTest {

	static {
		// Set in the static initializer so it is in place before anything in the test creates an
		// AWT window; the dialogs below can't be opened in headless mode.
		System.setProperty("java.awt.headless", "false");
	}

	/**
	 * The app's data folder, where update files and internal/updates are written.
	 */
	@TempDir
	Path data;

	/**
	 * Folder whose files the UpdateServer serves: updates.xml, news.xml and 5.zip.
	 */
	@TempDir
	Path served;

	@Test
	void startInstallsTheSpecialUpdateAndShowsTheNewsOnce() throws Exception {
		// Without an X display the test is skipped, not failed.
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		// Two updates are offered and only update 5 carries specialReplace; it is the one the
		// manager's table lists and lastSpecialUpdate records.
		Files.writeString(served.resolve("updates.xml"), "<root><updates><update id=\"4\"><url>4.zip</url></update>"
				+ "<update id=\"5\" specialReplace=\"true\"><url>5.zip</url></update></updates></root>");
		Files.writeString(served.resolve("news.xml"), "<root><newsList><news id=\"7\">Version 2 is out</news></newsList></root>");
		// The zip holds one file under settings and one under content; the checks below expect the
		// first to be copied into the data folder and no content folder to be created.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(served.resolve("5.zip").toFile()))) {
			zip.putNextEntry(new ZipEntry("settings/fromUpdate.txt"));
			zip.write("new".getBytes());
			zip.putNextEntry(new ZipEntry("content/content.html"));
			zip.write("<html>Update 5</html>".getBytes());
		}
		// update.ini below takes the port from getPort(), so the test uses whatever port the
		// server reports rather than the 0 passed here.
		UpdateServer server = new UpdateServer(served.toFile(), 0);
		Files.createDirectories(data.resolve("settings"));
		// Written before MainApp.start(), whose check reads both server addresses.
		Files.writeString(data.resolve("settings/update.ini"), "Update.Server=127.0.0.1:" + server.getPort() + "/updatescheck.php\n"
				+ "News.Server=127.0.0.1:" + server.getPort() + "/newscheck.php\n");

		EAAMainApp app = new EAAMainApp(data + "/");
		MainApp.add(app);
		MainApp.start();

		// the plugin manager opens on its updates page, which lists the installed update
		JCommonDialog manager = (JCommonDialog) waitForWindow(JCommonDialog.class);
		// The selected tab must be the updates page; any other tab fails with a
		// ClassCastException.
		ManageUpdatesPanel updates = (ManageUpdatesPanel) find(manager, JTabbedPane.class).getSelectedComponent();
		assertEquals("5", find(updates, JTable.class).getValueAt(0, 1));
		// Disposed through invokeAndWait so the window is gone before the next wait starts.
		SwingUtilities.invokeAndWait(manager::dispose);
		SQNewsDialog news = (SQNewsDialog) waitForWindow(SQNewsDialog.class);
		SwingUtilities.invokeAndWait(news::dispose);

		assertEquals("new", Files.readString(data.resolve("settings/fromUpdate.txt")));
		assertFalse(Files.exists(data.resolve("content")));
		assertTrue(Files.readString(data.resolve("internal/updates/update_EAA_4.xml")).contains("specialReplace"));
		assertEquals("5", MainApp.getDb().getSetting("lastSpecialUpdate"));
		assertEquals("7", MainApp.getDb().getSetting("lastNews"));

		// the next check finds nothing new to install or show
		assertFalse(app.checkUpdatesAndNews().get());
		// Running an empty task on the event thread lets any dialog the check queued be shown
		// before the window list is inspected.
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(SQNews.getInstance().newsExists());
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof SQNewsDialog && w.isShowing()));
		server.stop();
	}

	/**
	 * Searches depth first and returns the first component of the type in component order, or
	 * null; a matching component is returned without searching inside it.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container k ? find(k, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Polls the open windows every 50 ms for up to 1200 rounds, about 60 seconds, and returns the
	 * first showing window of the type, or null when time runs out.
	 */
	private static Window waitForWindow(Class<? extends Window> type) throws Exception {
		for (int i = 0; i < 1200; i++) {
			Window w = Arrays.stream(Window.getWindows()).filter(type::isInstance).filter(Window::isShowing).findFirst().orElse(null);
			if (w != null)
				return w;
			TimeUnit.MILLISECONDS.sleep(50);
		}
		return null;
	}
}
