package com.sysarex.qe.windows.panels.originalNav;

import com.sysarex.lib.utils.SQUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Read-only tree model over the zip nodes. With a filter, a file is shown when the filter is a part
 * of its lower-cased name without extension, and a folder when it holds such a file.
 */
public class OriginalTreeModel implements TreeModel {

	private ZipNode root;
	private String filter = null;

	// filtered children, made when first asked
	private HashMap<ZipNode, List<ZipNode>> map = new HashMap<ZipNode, List<ZipNode>>();

	public OriginalTreeModel(ZipNode root, String filter) {
		this.root = root;
		if (filter != null && !filter.trim().isEmpty()) {
			this.filter = filter.trim().toLowerCase();
		}
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		return !((ZipNode) node).isDirectory();
	}

	public int getChildCount(Object parent) {
		return getChildren((ZipNode) parent).size();
	}

	public Object getChild(Object parent, int index) {
		return getChildren((ZipNode) parent).get(index);
	}

	public int getIndexOfChild(Object parent, Object child) {
		return getChildren((ZipNode) parent).indexOf(child);
	}

	private List<ZipNode> getChildren(ZipNode node) {
		List<ZipNode> children = map.get(node);
		if (children == null) {
			children = new ArrayList<ZipNode>();
			for (ZipNode child : node.children) {
				if (filter == null || matches(child)) {
					children.add(child);
				}
			}
			map.put(node, children);
		}
		return children;
	}

	private boolean matches(ZipNode node) {
		if (!node.isDirectory()) {
			return SQUtils.stripExtension(node.getName().toLowerCase()).contains(filter);
		}
		for (ZipNode child : node.children) {
			if (matches(child)) {
				return true;
			}
		}
		return false;
	}

	// the zip is not changed here, so there are no events to send
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
	}

	public void removeTreeModelListener(TreeModelListener l) {
	}
}
