/*
 * Tree model that mirrors a folder on disk lazily: a directory is listed only when the tree first
 * asks for its children. The list is then cached in a map that also marks plain files as leaves,
 * and every node it creates is a ScriptFile typed as directory or script file. Later disk changes
 * are not picked up, and although listeners can be added, this class fires no events. It can also
 * reset the saved and edited flags of cached files and find a cached file by absolute path.
 */
package com.sysarex.plugin.Main.impl.Scripter.editor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class NavigationTreeModel implements TreeModel, Serializable, Cloneable {

	private static final long		serialVersionUID	= -3176491514901418376L;

	protected EventListenerList	listeners;

	/**
	 * Per node: LEAF for a file, the cached child list for a listed directory, or no entry for a
	 * directory not yet listed.
	 */
	private Map<Object, Object>	map;
	private ScriptFile				root;

	// placeholder for leaves (files)
	private static final Object	LEAF					= new Serializable() {
																	};

	/**
	 * Constructor().
	 * 
	 * @param file
	 */
	public NavigationTreeModel(File file) {
		// The root is typed as a directory even when the given file is not one.
		root = new ScriptFile(file.getAbsolutePath(), ScriptFile.TYPE_DIR);

		listeners = new EventListenerList();
		map = new HashMap<Object, Object>();

		if (!file.isDirectory())
			map.put(file, LEAF);
	}

	// ----------------------------------------------------------
	// TREE MODEL INTERFACE

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		// Unlisted directories are not leaves, so the tree offers to expand them.
		return (map.get(node) == LEAF);
	}

	public int getChildCount(Object parent) {
		List l = getChildren(parent);

		if (l == null)
			return 0;

		return l.size();
	}

	public Object getChild(Object parent, int index) {
		// The parent must not be a leaf, since getChildren returns null for leaves.
		return getChildren(parent).get(index);
	}

	public int getIndexOfChild(Object parent, Object child) {
		return getChildren(parent).indexOf(child);
	}

	protected List getChildren(Object parent) {

		File file = (File) parent;
		Object kid = map.get(file);

		if (kid == LEAF)
			return null;

		List children = (List) kid;

		if (children == null) {

			// listFiles gives null for a non-directory or on an I/O error; an empty list is then
			// cached.
			File[] childArray = file.listFiles();

			if (childArray != null) {
				children = new ArrayList(childArray.length);

				for (int i = 0, n = childArray.length; i < n; ++i) {

					if (childArray[i].isDirectory()) {
						children.add(new ScriptFile(childArray[i].getAbsolutePath(), ScriptFile.TYPE_DIR));

					} else {

						String name = childArray[i].getAbsolutePath();

						ScriptFile sFile = new ScriptFile(name, ScriptFile.TYPE_SCRIPT_FILE);
						children.add(sFile);
						// Files are marked LEAF right away, while subdirectories stay unlisted
						// until expanded.
						map.put(sFile, LEAF);
					}
				}

			} else {

				children = new ArrayList(0);
			}

			map.put(file, children);
		}

		return children;
	}

	public void valueForPathChanged(TreePath path, Object newvalue) {
		// no-op
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	public Object clone() {

		try {

			NavigationTreeModel clone = (NavigationTreeModel) super.clone();
			clone.listeners = new EventListenerList();
			// Shallow copy: child lists and ScriptFile nodes are shared with the original, but
			// listeners are not.
			clone.map = new HashMap<Object, Object>(map);

			return clone;

		} catch (CloneNotSupportedException e) {

			// this shouldn't happen, since we are Cloneable
			throw new InternalError();
		}
	}

	/**
	 * Reset selected flag.
	 */
	public void resetSelectedFlag() {

		// Visits every cached child list, setting edited to false and saved to true on each
		// ScriptFile; LEAF values are skipped.
		for (Map.Entry<Object, Object> entry : map.entrySet())
			resetLeafStatus(entry.getValue());

	}

	/**
	 * resetLeafStatus.
	 * 
	 * @param object
	 */
	private void resetLeafStatus(Object object) {

		if (object instanceof List) {

			for (Object object2 : (List) object)
				resetLeafStatus(object2);

		} else if (object instanceof ScriptFile) {

			((ScriptFile) object).edited = false;
			((ScriptFile) object).saved = true;
		}
	}

	/**
	 * Help method for finding file in a tree.
	 * 
	 * @param absolutePath
	 * @return file
	 */
	public ScriptFile findFileByPath(String absolutePath) {

		Object value = null;
		ScriptFile resFile = null;

		// Only nodes inside an already listed directory are found, since the root is in no list;
		// the first exact string match in hash order wins.
		for (Map.Entry<Object, Object> entry : map.entrySet()) {

			if ((resFile = this.findFileByPath(entry.getValue(), absolutePath)) != null)
				return resFile;
		}

		return null;
	}

	/**
	 * findFileByPath().
	 * 
	 * @param object
	 * @return file
	 */
	private ScriptFile findFileByPath(Object object, String absolutePath) {

		ScriptFile resFile = null;

		if (object instanceof List) {

			for (Object object2 : (List) object) {

				if ((resFile = findFileByPath(object2, absolutePath)) != null)
					return resFile;
			}

		} else if (object instanceof ScriptFile) {

			if (((ScriptFile) object).getAbsolutePath().equals(absolutePath))
				return (ScriptFile) object;
		}

		return resFile;
	}
}
