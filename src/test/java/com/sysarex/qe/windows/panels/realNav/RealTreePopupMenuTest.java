/*
 * Opens the QuantEditor window once, on a class-wide temporary data folder holding three Operators
 * sources, then drives the Live tree's popup actions and the Save menu item as a user would.
 * Actions that open modal dialogs are clicked with invokeLater. The test thread then polls the
 * shown windows through waitFor and waitUntil to fill in, confirm or close those dialogs. Tests
 * share the frame, the tree panel and the files. The setup's display assumption skips every test
 * when no display is set, including the two that open no window.
 */
package com.sysarex.qe.windows.panels.realNav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.compilation.SourceFile;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.plugin.Loader.core.LoaderTestApp;
import com.sysarex.qe.MainFrame;
import com.sysarex.qe.QuantEditorMainApp;
import com.sysarex.qe.windows.panels.MainTabbedPane;
import com.sysarex.qe.windows.panels.RenameFilePanel;
import com.sysarex.qe.windows.panels.SourceCodeEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's Live tree popup (New Directory, Rename, Clone) and File > Save, in the editor's window:
 * these tests run under a display (xvfb-run in CI).
 */
public class RealTreePopupMenuTest {

	static {
		// Set in a static block so it is in place before the setup creates any window.
		System.setProperty("java.awt.headless", "false");
	}

	@TempDir
	static Path data;

	static MainFrame frame;
	static RealNavigationTreePanel treePanel;

	@BeforeAll
	static void openEditor() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		LoaderTestApp.start(data);
		Path dir = Files.createDirectories(new File(SQStructure.CODE_DIR_PATH + "Operators").toPath());
		// Old.java is renamed. Edited.java is the target of the refused rename and of the edit.
		// Foo.java, whose string holds FooRatio, is cloned to check that only the class name
		// changes.
		Files.writeString(dir.resolve("Old.java"), "package com.sysarex.snippets.Operators;\npublic class Old {}\n");
		Files.writeString(dir.resolve("Edited.java"), "package com.sysarex.snippets.Operators;\npublic class Edited {}\n");
		Files.writeString(dir.resolve("Foo.java"), "package com.sysarex.snippets.Operators;\npublic class Foo {\n\tString stat = \"FooRatio\";\n}\n");

		SwingUtilities.invokeAndWait(() -> new QuantEditorMainApp(null, null).openWindow("QuantEditor"));
		frame = QuantEditorMainApp.getFrame();
		// The tests reach the tree and its popup through this panel, the first child of the Live
		// navigator.
		treePanel = (RealNavigationTreePanel) frame.mainPanel.navigatorReal.getComponent(0);
	}

	@Test
	void newDirectoryWithNothingSelectedGoesIntoTheRoot() throws Exception {
		// With nothing selected, the new directory has no parent node and must be created under
		// the extend folder root.
		SwingUtilities.invokeAndWait(() -> treePanel.getNavigationTree().clearSelection());
		clickInPopup("New Directory");
		JCommonDialog dialog = pressOk("Fresh");
		waitUntil(() -> !dialog.isVisible());

		assertTrue(new File(SQStructure.EXTEND_DIR_PATH + "Fresh").isDirectory());
		assertNotNull(treePanel.findPath(new File(SQStructure.EXTEND_DIR_PATH + "Fresh")), "not in the tree");
	}

	@Test
	void renameMovesTheTreeEntryAndTheOpenTab() throws Exception {
		QEFile old = new QEFile(SQStructure.CODE_DIR_PATH + "Operators/Old.java");
		File renamed = new File(SQStructure.CODE_DIR_PATH + "Operators/Renamed.java");
		// An empty class file is placed where the source's compiled class would go, so the test
		// can check that renaming removes it.
		File oldClass = new File(new SourceFile(old).compiledClassFilePath);
		oldClass.getParentFile().mkdirs();
		oldClass.createNewFile();
		MainTabbedPane tabs = frame.mainPanel.topTabbedPane;
		SwingUtilities.invokeAndWait(() -> frame.mainPanel.navigatorReal.selectFile(old));
		clickInPopup("Rename");
		JCommonDialog dialog = pressOk("Renamed.java");
		// "Are you sure you want to rename?"
		JOptionPane confirm = waitFor(JOptionPane.class);
		// Setting the value on the shown JOptionPane closes it as if Yes were pressed; this is
		// done on the event thread.
		SwingUtilities.invokeLater(() -> confirm.setValue(JOptionPane.YES_OPTION));
		waitUntil(() -> !dialog.isVisible());

		assertTrue(Files.readString(renamed.toPath()).contains("public class Renamed {}"));
		assertFalse(old.exists());
		assertFalse(oldClass.exists(), "the old class stays");
		SwingUtilities.invokeAndWait(() -> {
			assertNull(treePanel.findPath(old));
			assertNotNull(treePanel.findPath(renamed));
			// -1 means no tab holds that path, so the open tab must now be keyed by the new file.
			assertEquals(-1, tabs.findTabIndex(old.getAbsolutePath()));
			assertNotEquals(-1, tabs.findTabIndex(renamed.getAbsolutePath()));
		});
	}

	@Test
	void renameOntoAnotherFilesNameKeepsThatFile() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.mainPanel.navigatorReal.selectFile(new QEFile(SQStructure.CODE_DIR_PATH + "Operators/Edited.java")));
		clickInPopup("Rename");
		JCommonDialog dialog = pressOk("Foo.java");

		// The rename is refused with this message, and the existing Foo.java keeps its content.
		assertEquals("A file with this name already exists.\nPlease choose a different name.", closeShownMessage(dialog));
		assertTrue(Files.readString(Path.of(SQStructure.CODE_DIR_PATH + "Operators/Foo.java")).contains("public class Foo {"));
	}

	@Test
	void cloneRenamesTheClassButNotLongerWords() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.mainPanel.navigatorReal.selectFile(new QEFile(SQStructure.CODE_DIR_PATH + "Operators/Foo.java")));
		clickInPopup("Clone");
		JCommonDialog dialog = pressOk("Bar");
		waitUntil(() -> !dialog.isVisible());

		// Only the whole word Foo becomes Bar; FooRatio inside the string is left as it was.
		assertEquals("package com.sysarex.snippets.Operators;\npublic class Bar {\n\tString stat = \"FooRatio\";\n}\n",
				Files.readString(Path.of(SQStructure.CODE_DIR_PATH + "Operators/Bar.java")));
	}

	@Test
	void anEditEnablesFileSave() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.mainPanel.navigatorReal.selectFile(new QEFile(SQStructure.CODE_DIR_PATH + "Operators/Edited.java")));
		assertFalse(frame.mntmSave.isEnabled());

		// Inserting text at offset 0 of the shown editor, on the event thread, is enough to enable
		// Save.
		SwingUtilities.invokeAndWait(() -> ((SourceCodeEditor) frame.mainPanel.topTabbedPane.getSelectedComponent()).textArea.insert("// ", 0));
		assertTrue(frame.mntmSave.isEnabled());
	}

	@Test
	void aFileDirectlyInTheCodeFolderIsALeafOfItsType() throws Exception {
		Path loose = Files.writeString(Path.of(SQStructure.CODE_DIR_PATH + "Loose.java"), "package com.sysarex.snippets;\npublic class Loose {}\n");
		try {
			// The tree model is built without the window, rooted at the extend folder, to check
			// how a file placed directly in Code is classified.
			RealTreeModel model = new RealTreeModel(new File(SQStructure.EXTEND_DIR_PATH), null);
			File code = model.getChildren(model.getRoot()).stream().filter(f -> f.getName().equals("Code")).findFirst().get();
			QEFile file = model.getChildren(code).stream().filter(f -> f.getName().equals("Loose.java")).findFirst().get();
			assertEquals(1, file.type);
			assertTrue(model.isLeaf(file));
		} finally {
			// Removed in finally because the folder is shared with the other tests.
			Files.delete(loose);
		}
	}

	@Test
	void anEmptyNameIsNoValidFileName() {
		assertFalse(RenameFilePanel.isNameValid(""));
	}

	/** Opens the tree's popup on the current selection and clicks the item; its dialog stays open. */
	private static void clickInPopup(String item) throws Exception {
		JTree tree = treePanel.getNavigationTree();
		JMenuItem[] found = new JMenuItem[1];
		SwingUtilities.invokeAndWait(() -> {
			// The popup is shown briefly at 5,5 over the tree, searched for the item by its text
			// and hidden again, all on the event thread.
			tree.getComponentPopupMenu().show(tree, 5, 5);
			for (Component c : tree.getComponentPopupMenu().getComponents())
				if (c instanceof JMenuItem menuItem && menuItem.getText().equals(item))
					found[0] = menuItem;
			tree.getComponentPopupMenu().setVisible(false);
		});
		assertNotNull(found[0], item);
		// The click is queued rather than awaited because it opens a modal dialog, and
		// invokeAndWait would not return until that dialog closed.
		SwingUtilities.invokeLater(found[0]::doClick);
	}

	/** Types the name into the open dialog and presses its OK. */
	private static JCommonDialog pressOk(String name) throws Exception {
		JCommonDialog dialog = waitFor(JCommonDialog.class);
		SwingUtilities.invokeLater(() -> {
			// Both lookups are depth-first and take the first match, so the dialog's first text
			// field receives the name.
			find(dialog, JTextField.class).setText(name);
			find(dialog, JButton.class).doClick(); // OK comes first
		});
		return dialog;
	}

	/** The message shown over the dialog; both are closed, the message as with No. */
	public static Object closeShownMessage(JCommonDialog dialog) throws Exception {
		JOptionPane shown = waitFor(JOptionPane.class);
		SwingUtilities.invokeLater(() -> {
			// NO_OPTION closes the message, and the dialog under it is disposed in the same queued
			// task.
			shown.setValue(JOptionPane.NO_OPTION);
			dialog.dispose();
		});
		return shown.getMessage();
	}

	public static <T> T waitFor(Class<T> type) throws Exception {
		// Polls every 50 ms for up to 20 seconds over all showing windows, returning the first
		// component of the type found depth-first in any of them.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, type) != null)
					return find(w, type);
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private static void waitUntil(BooleanSupplier done) throws Exception {
		// Re-checks the condition every 50 ms and fails the test once 20 seconds pass without it
		// holding.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(50))
			assertTrue(System.currentTimeMillis() < end, "timed out");
	}

	public static <T> T find(Container c, Class<T> type) {
		// The container itself counts as a match before its children are searched in order.
		if (type.isInstance(c))
			return type.cast(c);
		for (Component child : c.getComponents()) {
			T found = child instanceof Container k ? find(k, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
