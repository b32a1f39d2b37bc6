/*
 * Wraps a navigation tree panel in a border layout and forwards reload and tree-state calls to it.
 * Selecting a file first passes it to the inner panel's selected method. When a tree path for the
 * file is found, that path is also selected and scrolled into view. openFirstSnippet walks the
 * tree model depth first and selects the first node whose type is 1.
 */
package com.sysarex.qe.windows.panels.realNav;

import com.sysarex.qe.windows.panels.MainTabbedPane;
import com.sysarex.qe.windows.panels.log.LogTable;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Holder of the live files tree.
 */
public class RealNavigatorPanel extends JPanel {

	private RealNavigationTreePanel navigationTreePanel;

	public RealNavigatorPanel(MainTabbedPane tabbedPane, LogTable logTable) {
		navigationTreePanel = new RealNavigationTreePanel(tabbedPane, logTable);

		setLayout(new BorderLayout(0, 0));
		add(navigationTreePanel, BorderLayout.CENTER);

		// The tree is loaded once at construction; later refreshes go through reloadTree.
		navigationTreePanel.reloadTree();
	}

	/**
	 * Opens the file in a tab and selects it in the tree.
	 */
	public void selectFile(QEFile f) {
		navigationTreePanel.selected(f);

		TreePath path = navigationTreePanel.findPath(f);
		// A null path means the file has no node in the current tree: the file has still been
		// passed to selected, and only the tree selection is skipped.
		if (path != null) {
			JTree tree = navigationTreePanel.getNavigationTree();
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
	}

	/**
	 * Opens the first Java file of the tree, if there is one.
	 */
	public void openFirstSnippet() {
		TreeModel model = navigationTreePanel.getNavigationTree().getModel();
		QEFile f = findFirstSnippet(model, model.getRoot());
		if (f != null) {
			selectFile(f);
		}
	}

	/**
	 * Depth first in child order. A child of type 1 is returned as is; any other child is searched
	 * below before its next sibling is tried. Returns null when no such node exists, including for
	 * a root with no children.
	 */
	private QEFile findFirstSnippet(TreeModel model, Object node) {
		for (int i = 0; i < model.getChildCount(node); i++) {
			QEFile child = (QEFile) model.getChild(node, i);
			QEFile f = child.type == 1 ? child : findFirstSnippet(model, child);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	public void reloadTree() {
		navigationTreePanel.reloadTree();
	}

	public void saveTreeState() {
		navigationTreePanel.saveTreeState();
	}

	public void loadTreeState() {
		navigationTreePanel.loadTreeState();
	}

	public HashMap<String, Integer> getTreeStateMap() {
		return navigationTreePanel.getTreeStateMap();
	}
}
