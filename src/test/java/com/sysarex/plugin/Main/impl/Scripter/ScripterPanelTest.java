/*
 * Drives the Scripter editor panel with real Swing components. It covers creating a script from
 * the template, reloading and saving a script, renaming through the tree's popup menu and its
 * dialogs, and printing a failing script's exception. The data folder is static and shared, so the
 * first test to run sets it up, and the rename tests delete the files they add so that
 * MyScript.java stays the first script row. Dialogs are opened with invokeLater and found with
 * waitFor, because a modal dialog would block the thread that opened it.
 */
package com.sysarex.plugin.Main.impl.Scripter;

import static com.sysarex.qe.windows.panels.realNav.RealTreePopupMenuTest.closeShownMessage;
import static com.sysarex.qe.windows.panels.realNav.RealTreePopupMenuTest.find;
import static com.sysarex.qe.windows.panels.realNav.RealTreePopupMenuTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.plugin.Loader.core.LoaderTestApp;
import com.sysarex.plugin.Main.impl.Scripter.editor.NavigationTreeTablePopupMenu;
import com.sysarex.plugin.Main.impl.Scripter.editor.RenameFilePanel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Scripter's editor. Its text area is a window component: this test runs under a display
 * (xvfb-run in CI).
 */
class ScripterPanelTest {

	static {
		// Set in the static initializer, before any test touches AWT, because the text area needs
		// a window.
		System.setProperty("java.awt.headless", "false");
	}

	@TempDir
	static Path data;

	private ScripterPanel panel;

	@BeforeEach
	void open() throws Exception {
		// Without a display, each test is skipped rather than failed.
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		// BeforeEach runs for every test but the folder is shared, so an existing scripts folder
		// marks the setup as done.
		if (!Files.exists(data.resolve("scripts"))) {
			LoaderTestApp.start(data);
			Files.createDirectories(data.resolve("scripts"));
			Files.writeString(data.resolve("scripts/MyScript.java"), "public class MyScript implements Runnable {\n\tpublic void run() {\n\t}\n}\n");
		}
		// A new panel for every test, over the same files.
		panel = new ScripterPanel(ScripterPlugin.TASK_NAME);
	}

	@Test
	void newOpensTheShippedTemplate() throws Exception {
		// a missing template shows an error dialog, which would wait for a click
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> panel.btnNewAction());
		// The template is read from the data tree under the working directory.
		assertEquals(Files.readString(Path.of("data/settings/plugins/Scripter/SampleScript.java")), panel.editorTextArea.textArea.getText());
	}

	@Test
	void aScriptReloadedFromDiskIsSavedToItsFile() throws Exception {
		Path script = data.resolve("scripts/MyScript.java");
		String text = Files.readString(script);
		// Row 1 is taken to be MyScript.java, the first script.
		panel.navigationTreeTable.setSelectionRow(1);
		NavigationTreeTablePopupMenu menu = (NavigationTreeTablePopupMenu) panel.navigationTreeTable.getComponentPopupMenu();
		menu.reinit(); // as the menu opens
		for (MenuElement item : menu.getSubElements()) {
			if (((JMenuItem) item).getText().equals("Reload from Disk"))
				((JMenuItem) item).doClick();
		}
		assertEquals(text, panel.editorTextArea.textArea.getText());

		panel.editorTextArea.textArea.append("// edited\n");
		panel.save();
		assertEquals(text + "// edited\n", Files.readString(script));
	}

	/** Opens Rename on the script and presses OK on the new name; the dialog stays open. */
	private JCommonDialog rename(String script, String newName) throws Exception {
		// Reloads so that files written by the test just before show up in the tree.
		panel.reloadNavigationTree();
		for (int row = 0; row < panel.navigationTreeTable.getRowCount(); row++)
			if (((File) panel.navigationTreeTable.getPathForRow(row).getLastPathComponent()).getName().equals(script))
				panel.navigationTreeTable.setSelectionRow(row);
		NavigationTreeTablePopupMenu menu = (NavigationTreeTablePopupMenu) panel.navigationTreeTable.getComponentPopupMenu();
		menu.reinit(); // as the menu opens
		for (MenuElement item : menu.getSubElements()) {
			if (((JMenuItem) item).getText().equals("Rename"))
				SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
		}
		JCommonDialog dialog = waitFor(JCommonDialog.class);
		// The text and the click go to the event thread, where the shown dialog's components live.
		SwingUtilities.invokeLater(() -> {
			find(dialog, JTextField.class).setText(newName);
			find(dialog, JButton.class).doClick(); // OK comes first
		});
		return dialog;
	}

	@Test
	void renameChangesTheClassNameButNotLongerWords() throws Exception {
		Files.writeString(data.resolve("scripts/Run.java"), "public class Run implements Runnable {\n\tpublic void run() {\n\t}\n}\n");
		JCommonDialog dialog = rename("Run.java", "Start");
		// "Are you sure you want to rename?"
		JOptionPane confirm = waitFor(JOptionPane.class);
		SwingUtilities.invokeLater(() -> confirm.setValue(JOptionPane.YES_OPTION));
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			// Polls until the rename dialog closes once the confirmation has been answered.
			while (dialog.isVisible())
				Thread.sleep(50);
		});

		Path start = data.resolve("scripts/Start.java");
		// Only the whole word Run became Start; Runnable and run keep their letters.
		assertEquals("public class Start implements Runnable {\n\tpublic void run() {\n\t}\n}\n", Files.readString(start));
		Files.delete(start); // the other case takes the script in the first row
	}

	@Test
	void renameOntoAnotherScriptsNameKeepsThatScript() throws Exception {
		// Both files exist before the rename, so the new name collides with Taken.java.
		Files.writeString(data.resolve("scripts/Taken.java"), "public class Taken {}\n");
		Files.writeString(data.resolve("scripts/Tool.java"), "public class Tool {}\n");
		JCommonDialog dialog = rename("Tool.java", "Taken");

		// closeShownMessage returns the text of the message shown over the rename dialog.
		assertEquals("A file with this name already exists.\nPlease choose a different name.", closeShownMessage(dialog));
		assertEquals("public class Taken {}\n", Files.readString(data.resolve("scripts/Taken.java")));
		Files.delete(data.resolve("scripts/Taken.java")); // the other cases take the script in the first row
		Files.delete(data.resolve("scripts/Tool.java"));
	}

	@Test
	void aScriptsExceptionIsPrintedBeforeTheRunEnds() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream standardErr = System.err;
		System.setErr(new PrintStream(err, true)); // as onRunClicked's tee into the log area
		// Counted down by the end callback that is passed to the runner as its second argument.
		CountDownLatch ended = new CountDownLatch(1);
		try {
			new ScriptRunner(() -> { throw new IllegalStateException("no orders"); }, ended::countDown).execute();
			// The output is read only after the end callback, so the trace must already be in err
			// when the run ends.
			assertTrue(ended.await(20, TimeUnit.SECONDS));
		} finally {
			System.setErr(standardErr);
		}
		assertTrue(err.toString().contains("IllegalStateException: no orders"), err.toString());
	}

	@Test
	void anEmptyNameIsNoValidScriptName() {
		assertFalse(RenameFilePanel.isNameValid(""));
	}
}
