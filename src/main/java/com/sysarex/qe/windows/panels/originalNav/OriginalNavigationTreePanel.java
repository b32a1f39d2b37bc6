/*
 * Shows the entries of the zip archive at SQStructure.ORIGINAL_EXTENDS_ZIP as a tree and opens a
 * selected file entry in a tab titled with the suffix " - ORIGINAL". reloadTree records which
 * folders are expanded, rebuilds the model from the archive with the current filter text, and then
 * restores the expansion. The expansion state is kept in navigationTreeStateMap, keyed by full
 * entry name, so it survives the model being replaced. That map is also read directly by
 * OriginalNavigatorPanel.
 */
package com.sysarex.qe.windows.panels.originalNav;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.app.MainApp;
import com.sysarex.qe.windows.panels.HtmlPane;
import com.sysarex.qe.windows.panels.MainTabbedPane;
import com.sysarex.qe.windows.panels.NavigationTreePanel;
import com.sysarex.qe.windows.panels.SourceCodeEditor;
import com.sysarex.qe.windows.panels.log.LogTable;
import com.sysarex.qe.windows.panels.realNav.QEFile;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Navigation tree over the original files stored in the zip archive
 */
public class OriginalNavigationTreePanel extends NavigationTreePanel {

	public static final Logger Log = LoggerFactory.getLogger("OriginalNavigationTreePanel");

	// -------------------------------------------------------------
	// - fields
	// -------------------------------------------------------------

	public HashMap<String, Integer> navigationTreeStateMap = new HashMap<String, Integer>();

	// -------------------------------------------------------------
	// - Constructor & init
	// -------------------------------------------------------------

	public OriginalNavigationTreePanel(MainTabbedPane tabbedPane, LogTable logTable) {
		super(tabbedPane, logTable);
	}

	// -------------------------------------------------------------
	// - listeners
	// -------------------------------------------------------------

	@Override
	public void selected(Object o) {
		// checking casting
		if(!(o instanceof ZipNode)) return;

		ZipNode node = (ZipNode)o;
		// Directory entries are ignored; only file entries open a tab.
		if(node == null || node.isDirectory()) return;

		try {

			// first try to find this node's tab and open this tab
			Component component = tabbedPane.findTabComponent(node.getFullName());

			// Each entry gets at most one tab: the entry is read and a tab added only if none
			// exists under its full name.
			if(component == null) {

				String text = node.entryToString();
				// Types 1 and 15 go to SourceCodeEditor, but that editor builds a syntax area only
				// for type 1, so type 15 shows as plain text. The text-based editor constructor
				// also makes the area non-editable.
				int type = QEFile.getFileType(node.getFullName());

				// file types 1 and 15 open in the source editor, all others as HTML
				if(type != 1 && type != 15) {
					tabbedPane.add(node.getName()+" - ORIGINAL", new OriginalDocumentPane(node.getFullName(), new HtmlPane(node.getFullName(), text)));
				} else {
					tabbedPane.add(node.getName()+" - ORIGINAL", new OriginalDocumentPane(node.getFullName(), new SourceCodeEditor(node.getFullName(), text, type)));
				}
				// add() appends the tab, so the last tab is the one just created.
				tabbedPane.selectLastTab();

			} else {
				// just select this tab
				tabbedPane.setSelectedComponent(component);
			}

		} catch (Exception e) {
			Log.error("Exc.", e);
			// Any failure, such as reading the entry or building the editor, happens before add(),
			// so no tab is added and the user sees a dialog.
			JOptionPane.showMessageDialog(MainApp.getFrame(), "An error occurred while loading the file.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}



	// -------------------------------------------------------------
	// - methods
	// -------------------------------------------------------------

	/**
	 * Reload tree from the original zip archive
	 */
	@Override
	public void reloadTree() {
		// State is read from the current tree before the model is replaced, because the tree paths
		// belong to the old nodes.
		saveTreeState();

		File f = new File(SQStructure.ORIGINAL_EXTENDS_ZIP);
		// If the archive is missing, the old model stays and loadTreeState is skipped.
		if(!f.exists()) return;

		try {
			ZipFile zf = new ZipFile(f);
			ZipFileReader zfReader = new ZipFileReader(zf);
			ZipNode zipNode = zfReader.process();

			OriginalTreeModel treeModel = new OriginalTreeModel(zipNode, filterField.getText());

			this.setModel(treeModel);

		} catch (Exception e) {
			// On failure the previous model stays, and its state is still restored below.
			Log.error("Exc.", e);
		}

		loadTreeState();
	}

	@Override
	protected void expandAll() {
		TreePath rootPath = tree.getPathForRow(0);

		// Every folder below the root is expanded. The state map is not changed, so the next
		// reload restores the saved states.
		_setTreeState(rootPath, NAVTREE_NODE_STATE_EXPANDED);
		tree.expandPath(rootPath);
	}

	@Override
	protected void collapseAll() {
		TreePath rootPath = tree.getPathForRow(0);

		_setTreeState(rootPath, NAVTREE_NODE_STATE_COLLAPSED);
		// Folders are collapsed children-first, so the root is collapsed last. Expanding it again
		// keeps the top level visible, with its folders closed.
		tree.expandPath(rootPath);
	}

	@Override
	protected void loadTreeState() {
		TreePath rootPath = tree.getPathForRow(0);
		_setTreeState(rootPath, NAVTREE_NODE_STATE_AUTO);
	}

	@Override
	protected void saveTreeState() {
		TreePath rootPath = tree.getPathForRow(0);
		_saveTreeState(rootPath);
	}

	private void _saveTreeState(TreePath parent) {
		// The method does nothing until reloadTree has installed an OriginalTreeModel.
		if(this.tree.getModel() == null || !(this.tree.getModel() instanceof OriginalTreeModel)) return;

		Object n = parent.getLastPathComponent();
		int childCount = this.tree.getModel().getChildCount(n);

		// Nodes without children get no map entry. For example, in "a/" containing "a/b", only
		// "a/" is stored.
		if(childCount == 0) return; // this is folder without any children - no folder, leave it alone

		for(int child = 0; child < childCount; child++) {
			ZipNode node = (ZipNode) this.tree.getModel().getChild(n, child);
			TreePath path = parent.pathByAddingChild(node);
			_saveTreeState(path);
		}

		// Children are visited before their parent, and then the parent's own expansion is read.
		boolean expanded = this.tree.isExpanded(parent);

		String fName = ((ZipNode)n).getFullName();

		// Each save overwrites the folder's entry. Folders no longer in the archive keep their old
		// entries.
		navigationTreeStateMap.put(fName, (expanded ? NAVTREE_NODE_STATE_EXPANDED : NAVTREE_NODE_STATE_COLLAPSED));
	}


	private void _setTreeState(TreePath parent, int state) {
		if(this.tree.getModel() == null || !(this.tree.getModel() instanceof OriginalTreeModel)) return;

		Object n = parent.getLastPathComponent();
		int childCount = this.tree.getModel().getChildCount(n);

		if(childCount == 0) return; // this is folder without any children - no folder, leave it alone

		// Children are set before their parent because expanding a child path in a JTree also
		// expands its ancestors. Doing the parent last lets a collapsed parent stay collapsed.
		for(int child = 0; child < childCount; child++) {
			ZipNode node = (ZipNode) this.tree.getModel().getChild(n, child);
			TreePath path = parent.pathByAddingChild(node);
			_setTreeState(path, state);
		}

		// AUTO is resolved for each folder separately. Changing state here does not affect the
		// children, which are already done.
		if(state == NAVTREE_NODE_STATE_AUTO) {

			String fName = ((ZipNode)n).getFullName();

			// has not been previously stored?
			if(!navigationTreeStateMap.containsKey(fName)) {
				// uknown state = expand
				state = NAVTREE_NODE_STATE_EXPANDED;
			} else {

				// load from state map
				state = navigationTreeStateMap.get(fName);
			}
		}

		if(state == NAVTREE_NODE_STATE_EXPANDED) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}

	@Override
	public HashMap<String, Integer> getTreeStateMap() {
		// The live map is returned, so callers see and can change the panel's saved state.
		return navigationTreeStateMap;
	}
}
