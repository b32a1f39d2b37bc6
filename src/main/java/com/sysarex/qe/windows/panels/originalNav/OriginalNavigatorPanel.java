package com.sysarex.qe.windows.panels.originalNav;

import com.sysarex.qe.windows.panels.MainTabbedPane;
import com.sysarex.qe.windows.panels.log.LogTable;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Thin holder for the original-files tree; every method delegates to it.
 */
public class OriginalNavigatorPanel extends JPanel {

	// -------------------------------------------------------------
	// - fields
	// -------------------------------------------------------------

	private OriginalNavigationTreePanel navigationTreePanel;

	// -------------------------------------------------------------
	// - constructor & init
	// -------------------------------------------------------------

	public OriginalNavigatorPanel(MainTabbedPane tabbedPane, LogTable logTable) {
		navigationTreePanel = new OriginalNavigationTreePanel(tabbedPane, logTable);

		initComponents();

		// The renderer is set before the first reload, so the initial tree is drawn with zip node
		// names and icons.
		navigationTreePanel.setRenderer(new OriginalTreeCellRenderer());
		navigationTreePanel.reloadTree();
	}

	private void initComponents() {
		setLayout(new BorderLayout(0, 0));
		add(navigationTreePanel, BorderLayout.CENTER);
	}

	// -------------------------------------------------------------
	// - methods
	// -------------------------------------------------------------

	/**
	 * Get tree state map with saved states for all nodes
	 */
	public HashMap<String, Integer> getTreeStateMap() {
		// Returns the live map, not a copy; changes made by callers affect the next restore.
		return navigationTreePanel.navigationTreeStateMap;
	}

	/**
	 * Reload tree from the original zip archive
	 */
	public void reloadTree() {
		navigationTreePanel.reloadTree();
	}

	/**
	 * Save the tree state and store into the map (will be used on restore back)
	 */
	public void saveTreeState() {
		navigationTreePanel.saveTreeState();
	}

	/**
	 * Load tree node expand/collapse states
	 */
	public void loadTreeState() {
		navigationTreePanel.loadTreeState();
	}

}
