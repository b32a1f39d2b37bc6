package com.sysarex.qe.windows.panels.realNav;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.app.MainApp;
import com.sysarex.qe.MainWindow;
import com.sysarex.qe.windows.panels.HtmlPane;
import com.sysarex.qe.windows.panels.MainTabbedPane;
import com.sysarex.qe.windows.panels.NavigationTreePanel;
import com.sysarex.qe.windows.panels.SourceCodeEditor;
import com.sysarex.qe.windows.panels.log.LogTable;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Navigation tree over the live files of the user code tree (SQStructure.EXTEND_DIR_PATH).
 */
public class RealNavigationTreePanel extends NavigationTreePanel {

	public static final Logger Log = LoggerFactory.getLogger("RealNavigationTreePanel");

	/**
	 * Expansion state of each folder, keyed by its absolute path.
	 */
	public HashMap<String, Integer> navigationTreeStateMap = new HashMap<String, Integer>();

	public RealNavigationTreePanel(MainTabbedPane tabbedPane, LogTable logTable) {
		super(tabbedPane, logTable);

		setRenderer(new RealTreeCellRenderer());
		setPopupMenu(new RealTreePopupMenu(this));
	}

	/**
	 * Opens the file in a tab (or selects its tab) and shows the errors of its last compile.
	 */
	@Override
	public void selected(Object o) {
		if (!(o instanceof QEFile)) return;

		QEFile f = (QEFile) o;
		if (f.isDirectory() || !f.exists()) return;

		try {
			String fPath = f.getAbsolutePath();
			Component component = tabbedPane.findTabComponent(fPath);

			if (component == null) {
				// Java and text files open in the editor, HTML in the viewer
				if (f.type == 1 || f.type == 15) {
					component = new SourceCodeEditor(fPath, f.type);
				} else {
					component = new HtmlPane(f);
				}
				tabbedPane.add(f.getName(), component);
				tabbedPane.selectLastTab();
			} else {
				tabbedPane.setSelectedComponent(component);
			}

			if (f.type == 1) {
				logTable.print(f);
			}

		} catch (Exception e) {
			Log.error("Exc.", e);
			JOptionPane.showMessageDialog(MainApp.getFrame(), "An error occurred while loading the file.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Reload tree from disk, keeping the folders' expansion state.
	 */
	@Override
	public void reloadTree() {
		saveTreeState();

		String filter = filterField.getText();
		setModel(new RealTreeModel(new File(SQStructure.EXTEND_DIR_PATH), (filter == null || filter.trim().isEmpty()) ? null : filter));

		loadTreeState();
	}

	/**
	 * Path of the file's node, or null when the tree does not show it (e.g. filtered out).
	 */
	TreePath findPath(File f) {
		TreeModel model = tree.getModel();
		if (!(model instanceof RealTreeModel)) return null;

		String target = f.getAbsolutePath();
		Object node = model.getRoot();
		TreePath path = new TreePath(node);

		// the "com/..." package folders are not shown, so go down by path prefix
		while (!target.equals(((File) node).getAbsolutePath())) {
			Object next = null;
			for (int i = 0; i < model.getChildCount(node); i++) {
				Object child = model.getChild(node, i);
				String childPath = ((File) child).getAbsolutePath();
				if (target.equals(childPath) || target.startsWith(childPath + File.separator)) {
					next = child;
					break;
				}
			}
			if (next == null) return null;

			node = next;
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	@Override
	protected void expandAll() {
		TreePath rootPath = tree.getPathForRow(0);

		_setTreeState(rootPath, NAVTREE_NODE_STATE_EXPANDED);
		tree.expandPath(rootPath);
	}

	@Override
	protected void collapseAll() {
		TreePath rootPath = tree.getPathForRow(0);

		_setTreeState(rootPath, NAVTREE_NODE_STATE_COLLAPSED);
		// the top level stays visible
		tree.expandPath(rootPath);
	}

	@Override
	protected void loadTreeState() {
		_setTreeState(tree.getPathForRow(0), NAVTREE_NODE_STATE_AUTO);
	}

	@Override
	protected void saveTreeState() {
		_saveTreeState(tree.getPathForRow(0));
	}

	@Override
	public HashMap<String, Integer> getTreeStateMap() {
		return navigationTreeStateMap;
	}

	/**
	 * Records the state of every folder that has children, children first.
	 */
	private void _saveTreeState(TreePath parent) {
		if (!(tree.getModel() instanceof RealTreeModel)) return;

		Object n = parent.getLastPathComponent();
		int childCount = tree.getModel().getChildCount(n);
		if (childCount == 0) return;

		for (int child = 0; child < childCount; child++) {
			_saveTreeState(parent.pathByAddingChild(tree.getModel().getChild(n, child)));
		}

		navigationTreeStateMap.put(((File) n).getAbsolutePath(), (tree.isExpanded(parent) ? NAVTREE_NODE_STATE_EXPANDED : NAVTREE_NODE_STATE_COLLAPSED));
	}

	/**
	 * Applies the state to every folder, children first (expanding a child expands its parents).
	 * AUTO takes each folder's state from the map and expands folders not recorded.
	 */
	private void _setTreeState(TreePath parent, int state) {
		if (!(tree.getModel() instanceof RealTreeModel)) return;

		Object n = parent.getLastPathComponent();
		int childCount = tree.getModel().getChildCount(n);
		if (childCount == 0) return;

		for (int child = 0; child < childCount; child++) {
			_setTreeState(parent.pathByAddingChild(tree.getModel().getChild(n, child)), state);
		}

		if (state == NAVTREE_NODE_STATE_AUTO) {
			Integer stored = navigationTreeStateMap.get(((File) n).getAbsolutePath());
			state = (stored == null ? NAVTREE_NODE_STATE_EXPANDED : stored);
		}

		if (state == NAVTREE_NODE_STATE_EXPANDED) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}

	/**
	 * File name with an icon by type; red when the last compile (of the file, or of a snippet in
	 * the folder) failed.
	 */
	private static class RealTreeCellRenderer extends DefaultTreeCellRenderer {

		private static Icon iconDir = new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/folder2.png"));
		private static Icon iconJava = new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/source_j.png"));
		private static Icon iconHtml = new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/help.png"));
		private static Icon iconText = new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/page.png"));

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, false);

			if (value instanceof QEFile) {
				QEFile f = (QEFile) value;
				label.setText(f.getName());
				label.setIcon(f.type == 1 ? iconJava : f.type == 10 ? iconHtml : f.type == 15 ? iconText : iconDir);
				if (f.status == 2) {
					label.setForeground(Color.RED);
				}
				label.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			}
			return label;
		}
	}
}
