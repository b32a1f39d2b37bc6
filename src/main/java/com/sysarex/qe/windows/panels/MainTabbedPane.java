/*
 * Hosts one tab per open file and ties each tab to a path: editor, HTML and original-document
 * panes each report their own file path, and any other component maps to "?". Every tab close,
 * whether from removeTab or from the popup menu, goes through the overridden removeTabAt. That
 * method asks for confirmation only for an editor tab with unsaved changes. The lookups
 * findTabIndex, findTabComponent and selectTab all compare paths through getTabPath. Undo, redo
 * and save-all act on the editor panes' text areas.
 */
package com.sysarex.qe.windows.panels;

import com.jidesoft.swing.JideTabbedPane;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.qe.QuantEditorMainApp;
import com.sysarex.qe.windows.panels.originalNav.OriginalDocumentPane;

import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top tabbed pane.<br>
 * 
 */
public class MainTabbedPane extends JideTabbedPane {

	public static final Logger Log = LoggerFactory.getLogger("MainTabbedPane");

	public MainTabbedPane(int orientation) {
		super(orientation);

		setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
	}

	/**
	 * The tab is removed at once unless it is an editor whose isSaved is false. In that case it is
	 * removed only if the user answers Yes, so a caller can find the tab still present after this
	 * returns.
	 */
	@Override
	public void removeTabAt(int index) {

		boolean close = false;

		Component c = getComponentAt(index);

		if (c instanceof SourceCodeEditor) {

			SourceCodeEditor pane = (SourceCodeEditor)c;

			if (pane.isSaved()) {
				close = true;
			} else {
				// The dialog names only the last path element, e.g. "Foo.x" for a path ending in
				// that name.
				String fName = new File(pane.getFilePath()).getName();
				int confirmed = JOptionPane.showConfirmDialog(QuantEditorMainApp.getFrame(), String.format(L.t("File '%s' contains unsaved changes.\nDo you really want to close it?"), fName), L.t("Warning"),JOptionPane.YES_NO_OPTION);

				if (confirmed == JOptionPane.YES_OPTION) {
					close = true;
				}

			}

		} else {
			close = true;
		}

		if (close) {
			super.removeTabAt(index);
		}

	}

	/**
	 * Get selected Snippet path. If selected tab is not Snippet or no tabs opened, will return null.
	 */
	public String getSelectedSnippetPath() {

		// -1 means no tab is selected, which also covers an empty pane.
		int tab = getSelectedIndex();

		if (tab == -1) {
			return null;
		}

		Component c = getComponentAt(tab);

		if (!(c instanceof SourceCodeEditor)) {
			return null;
		}

		SourceCodeEditor pane = (SourceCodeEditor)c;

		return pane.getFilePath();

	}

	/**
	 * Loop through all SQ-Scripts and save them.
	 * 
	 */
	public void saveAllUnsavedSnippets() {
		// Writes every editor tab to its file, whatever its saved flag. A tab whose write
		// fails is logged and keeps its flag; the tabs after it are still written.
		for (int i = 0; i < getTabCount(); i++) {
			Component c = getComponentAt(i);

			if (c instanceof SourceCodeEditor) {

				SourceCodeEditor pane = (SourceCodeEditor)c;

				try {
					String text = pane.textArea.getText();
					SQUtils.stringToFile(new File(pane.getFilePath()), text);
					pane.setSaved(true);
				} catch (Exception e) {
					Log.error("Exc",e);
					JOptionPane.showMessageDialog(QuantEditorMainApp.getFrame(), String.format(L.t("File '%s' could not be saved."), new File(pane.getFilePath()).getName()), L.t("Error"), JOptionPane.ERROR_MESSAGE);
				}
			}

		}
	}

	/**
	 * Undo last action on selected SQ-Script
	 * 
	 */
	public void undoAction() {
		// Acts only when the selected tab is an editor; with no selection getSelectedComponent
		// gives null, which fails instanceof, so nothing happens.
		Component c = getSelectedComponent();

		if (c instanceof SourceCodeEditor) {

			SourceCodeEditor pane = (SourceCodeEditor)c;

			pane.textArea.undoLastAction();
		}
	}

	/**
	 * Redo last action on selected SQ-Script
	 * 
	 */
	public void redoAction() {
		Component c = getSelectedComponent();

		if (c instanceof SourceCodeEditor) {

			SourceCodeEditor pane = (SourceCodeEditor)c;

			pane.textArea.redoLastAction();
		}
	}

	/**
	 * Returns the first index whose tab path equals fPath, or -1. fPath must not be null because
	 * equals is called on it.
	 */
	public int findTabIndex(String fPath) {

		for (int i = 0; i < getTabCount(); i++) {

			String tabfPath = getTabPath(i);

			if (fPath.equals(tabfPath)) {
				return i;
			}

		}

		return -1;

	}

	/**
	 * Uses the same search as findTabIndex but returns the tab's component, or null when no tab
	 * matches.
	 */
	public Component findTabComponent(String fPath) {

		for (int i = 0; i < getTabCount(); i++) {

			String tabfPath = getTabPath(i);

			if (fPath.equals(tabfPath)) {
				return getComponentAt(i);
			}
		}

		return null;

	}

	/**
	 * An index out of range or a component of any other type is logged and yields "?" instead of
	 * an exception, so the find methods simply pass over such tabs.
	 */
	public String getTabPath(int tab) {

		try {

			Component c = getComponentAt(tab);

			if (c instanceof SourceCodeEditor) {
				SourceCodeEditor pane = (SourceCodeEditor)c;
				return pane.getFilePath();
			} else if (c instanceof HtmlPane) {
				HtmlPane pane = (HtmlPane)c;
				return pane.getFilePath();
			} else if (c instanceof OriginalDocumentPane) {
				OriginalDocumentPane pane = (OriginalDocumentPane)c;
				return pane.getFilePath();
			} else {
				throw new Exception(new StringBuilder("Invalid tab component. Tab=").append(tab).append(", component=").append(c.getClass().getSimpleName()).toString());
			}

		} catch (Exception e) {
			Log.error("Exc.", e);
			return "?";
		}

	}

	/**
	 * An empty pane is left as is; otherwise the tab at index getTabCount()-1 is selected, e.g.
	 * index 2 of three tabs.
	 */
	public void selectLastTab() {

		if (getTabCount() == 0) {
			return;
		}

		setSelectedIndex( getTabCount()-1 );

	}

	/**
	 * Removal goes through the overridden removeTabAt, so an unsaved editor the user keeps stays
	 * open; RenameFilePanel checks for this afterwards.
	 */
	public void removeTab(String fPath) {

		int tab = findTabIndex(fPath);

		if (tab == -1) {
			return;
		}

		removeTabAt(tab);

	}

	/**
	 * Only the first tab with a matching path is selected; if none matches, the selection is
	 * unchanged.
	 */
	public void selectTab(String fPath) {

		for (int t = 0; t < getTabCount(); t++) {

			String tabfPath = getTabPath(t);

			if (fPath.equals(tabfPath)) {
				setSelectedIndex(t);
				break;
			}

		}

	}

}
