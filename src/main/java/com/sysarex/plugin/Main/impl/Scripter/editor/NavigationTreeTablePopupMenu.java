/*
 * Context menu for the script navigation tree, rebuilt each time it is about to show, from the
 * tree's current selection. A selected script file gets New, Open, Rename, Delete and Reload from
 * Disk; a directory or no selection gets Refresh and New. Each item forwards to the ScripterPanel
 * given at construction. That panel also supplies the tree, so its tree must exist before this
 * menu is built.
 */
package com.sysarex.plugin.Main.impl.Scripter.editor;

import com.jidesoft.navigation.NavigationTree;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.Main.impl.Scripter.ScripterPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationTreeTablePopupMenu extends JPopupMenu implements PopupMenuListener {

	public static final Logger	Log			= LoggerFactory.getLogger("NavigationTreeTablePopupMenu");

	public NavigationTree		navigationTree;

	public ScripterPanel			scriptEditorPanel;

	/**
	 * Node the menu was last built for; null when nothing is selected, and the file actions return
	 * early then.
	 */
	public ScriptFile				scriptFile	= null;

	/**
	 * Constructor().
	 * 
	 * @param scriptEditorPanel
	 */
	public NavigationTreeTablePopupMenu(ScripterPanel scriptEditorPanel) {

		this.navigationTree = scriptEditorPanel.navigationTreeTable;
		this.scriptEditorPanel = scriptEditorPanel;

		// Registered so that every showing first calls reinit and reflects the current selection.
		this.addPopupMenuListener(this);

		reinit();
	}

	/**
	 * Re-init popUp.
	 */
	public void reinit() {

		// Cleared first so items from the previous showing do not pile up.
		this.removeAll();

		TreePath path = this.navigationTree.getSelectionPath();

		// Defaults to directory, so no selection gives the directory actions.
		int fileType = ScriptFile.TYPE_DIR;

		if (path != null) {

			// Every tree node must be a ScriptFile for this cast to hold.
			this.scriptFile = (ScriptFile) path.getLastPathComponent();
			fileType = this.scriptFile.type;

		} else {

			this.scriptFile = null;
		}

		// A node of any other type leaves the menu empty.
		if (fileType == ScriptFile.TYPE_SCRIPT_FILE) {

			loadScriptActions();

		} else if (fileType == ScriptFile.TYPE_DIR) {

			loadDirActions();
		}
	}

	/**
	 * loadDirActions().
	 */
	private void loadDirActions() {

		// refresh tree
		JMenuItem btnRefreshTree = new JMenuItem("Refresh");
		btnRefreshTree.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				refreshTreeAction();
			}
		});

		JMenuItem btnNew = new JMenuItem("Create New");
		btnNew.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				createNewAction();
			}
		});

		// add components
		add(btnRefreshTree);
		addSeparator();
		add(btnNew);
	}

	/**
	 * refreshTreeAction().
	 */
	private void refreshTreeAction() {

		this.scriptEditorPanel.reloadNavigationTree();
	}

	/**
	 * loadScriptActions().
	 */
	private void loadScriptActions() {

		// new

		JMenuItem btnNew = new JMenuItem("Create New");
		btnNew.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				createNewAction();
			}
		});

		// open
		JMenuItem btnOpen = new JMenuItem("Open");
		btnOpen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				openScriptAction();
			}
		});

		JMenuItem btnDelete = new JMenuItem("Delete");
		btnDelete.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				deleteScriptAction();
			}
		});

		// rename
		JMenuItem btnRename = new JMenuItem("Rename");
		btnRename.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				renameFileAction();
			}
		});

		// reload from disk
		JMenuItem btnReloadScript = new JMenuItem("Reload from Disk");
		btnReloadScript.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				reloadScriptFromDiskAction();
			}
		});

		// add components
		add(btnNew);
		add(btnOpen);
		add(btnRename);
		addSeparator();
		add(btnDelete);
		addSeparator();
		add(btnReloadScript);
	}

	/**
	 * renameFileAction().
	 */
	private void renameFileAction() {

		// show rename window
		RenameFilePanel rfp = new RenameFilePanel(this.scriptFile, scriptEditorPanel);
		// Passes the selected file and the panel to RenameFilePanel; the dialog cannot shrink
		// below 300 by 145.
		JCommonDialog dialog = new JCommonDialog(rfp, MainApp.getFrame(), true, "Rename File", 300, 145, false); //$NON-NLS-1$
		dialog.setLocationRelativeTo(MainApp.getFrame());
		dialog.setMinimumSize(new Dimension(300, 145));
		dialog.setVisible(true);
	}

	/**
	 * createNewAction().
	 */
	private void createNewAction() {

		// call main panel for create new

		scriptEditorPanel.btnNewAction();
	}

	/**
	 * openScriptAction().
	 */
	private void openScriptAction() {

		// call main panel for open script
		this.scriptEditorPanel.navigationTreeTableSelectAction(this.scriptFile, true);
	}

	/**
	 * deleteScriptAction().
	 */
	private void deleteScriptAction() {

		if (this.scriptFile == null)
			return;

		// Only the dialog title goes through L.t; the question text is fixed English.
		int response = JOptionPane.showConfirmDialog(MainApp.getFrame(),
				"Are you sure you want to remove " + this.scriptFile.getName(), L.t("User Confirmation"), JOptionPane.YES_NO_OPTION);

		if (response == JOptionPane.YES_OPTION) {

			// Only a successful delete clears the editor and reloads the tree, whichever file was
			// open; a failed delete changes nothing on screen.
			if (this.scriptFile.delete()) {

				this.scriptEditorPanel.createEmpty();
				this.scriptEditorPanel.reloadNavigationTree();
			}
		}

	}

	/**
	 * reloadScriptFromDiskAction().
	 */
	private void reloadScriptFromDiskAction() {

		if (this.scriptFile == null)
			return;

		// Kept so the flag can be put back when navigationTreeTableSelectAction returns false.
		boolean wasSaved = this.scriptFile.saved;

		try {

			boolean cont = true;

			// Only unsaved files ask first, and only answer 1, JOptionPane.NO_OPTION, stops the
			// reload; closing the dialog returns -1 and the reload goes ahead.
			if (!this.scriptFile.saved && JOptionPane.showConfirmDialog(MainApp.getFrame(),
					"Do you really want to refresh '" + this.scriptFile.getName() + "' from disc? Unsaved changes will be lost.",
					L.t("User Confirmation"), JOptionPane.YES_NO_OPTION) == 1) {

				cont = false;
			}

			if (cont) {

				// The file is opened again from disk, so the editor stays linked to it.
				this.scriptFile.saved = true;
				// a file that is gone or can't be read keeps the editor's text and its saved state
				if (!scriptEditorPanel.navigationTreeTableSelectAction(this.scriptFile, false))
					this.scriptFile.saved = wasSaved;
			}

		} catch (Exception e) {
			// A file that can't be read is reported by navigationTreeTableSelectAction; other errors are only logged.
			Log.error("Reload from Disk failed.", e);
		}

	}

	/**
	 * popupMenuWillBecomeVisible().
	 * 
	 * @param e
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

		// Rebuilding here makes the items match the selection at the moment the menu opens.
		this.reinit();
	}

	/**
	 * popupMenuWillBecomeInvisible().
	 * 
	 * @param e
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

	}

	/**
	 * popupMenuCanceled().
	 * 
	 * @param e
	 */
	public void popupMenuCanceled(PopupMenuEvent e) {

	}

}
