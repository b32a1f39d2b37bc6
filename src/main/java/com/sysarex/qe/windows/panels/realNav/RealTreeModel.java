package com.sysarex.qe.windows.panels.realNav;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.compilation.SourceFile;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree model over the file system that lists a directory's children only when first asked, and
 * caches the list in map under that directory. Files are stored in map with the LEAF marker
 * instead of a list.
 */
public class RealTreeModel implements TreeModel, Serializable, Cloneable {
	
	public static final Logger Log = LoggerFactory.getLogger("FileTreeModel");
	private static final long serialVersionUID = -3176491514901418376L;

	protected EventListenerList listeners;
	private String filter = null;

	/**
	 * Marker compared by identity only. It is Serializable so that map can be serialized along
	 * with the model.
	 */
	private static final Object LEAF = new Serializable() {
		private Object readResolve() {
			return LEAF;
		}
	};


	private Map map;
	private QEFile root;

	public RealTreeModel(File root, String filter) {
		this.filter = filter;
		if( this.filter != null) {
			// The filter is trimmed and lower-cased once here, because every comparison below is
			// made against lower-cased names.
			this.filter = filter.trim().toLowerCase();
		}
		// Type 2 marks the root, and the popup menu shows root actions for it.
		this.root = new QEFile(root.getAbsolutePath(), 2);

		map = new HashMap();
		// A root that is not a directory is a leaf. A directory root gets its children on the
		// first getChildren call.
		if (!root.isDirectory()) {
			map.put(root, LEAF);
		}
		listeners = new EventListenerList();
	}

	// The TreeModel interface
	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {

		// Only files registered by getChildren (or a file root) are leaves. Directories are never
		// marked, so they always show as expandable, even when empty.
		if (map.get(node) == LEAF) {
			return true;
		}

		return false;
	}

	public int getChildCount(Object node) {
		List<QEFile> children = getChildren(node);
		if (children == null) {
			return 0;
		} else {
			return children.size();
		}
	}

	public Object getChild(Object parent, int index) {
		return getChildren(parent).get(index);
	}

	public int getIndexOfChild(Object parent, Object child) {
		return getChildren(parent).indexOf(child);
	}

	/**
	 * Return the children of the specified directory
	 * @param node
	 * @return
     */
	protected List<QEFile> getChildren(Object node) {
		File f = (File) node;

		// Retrieve value from the HashMap and return if it is a LEAF
		Object value = map.get(f);
		if (value == LEAF) {
			return null;
		}

		// A non-null value is the cached list from an earlier call. The disk is not read again
		// until a new model is built.
		List children = (List<QEFile>)value;
		// If already here return
		if (children == null) {
			// No, create the list that will be the value associated
			// with the File (key) in the HashMap ...
			File[] entries = f.listFiles();

			// If directory is not empty
			if (entries != null) {
				Arrays.sort(entries); // listFiles has no order on Linux

				// Allocate the array of File remembering that some maybe
				// directories
				children = new ArrayList(entries.length);

				// Fill the array with Files
				int len = entries.length;
				for (int i = 0; i < len; i++) {

					// directories are shown only if they contain a file matching the filter
					if( entries[i].isDirectory() ) {

						// if a "com" folder under Code directory is found, skip the package and use "Code" folder to avoid "com" folder in navigator
						if( (entries[i].getAbsolutePath() + "/").equals(SQStructure.CODE_DIR_PATH_WITHOUT_PACKAGE + "com/")) {

							// add all elements from this folder
							File codeDir = new File(SQStructure.CODE_DIR_PATH);
							File[] codeEntries = codeDir.listFiles();
							if( codeEntries == null )
								codeEntries = new File[0];
							Arrays.sort(codeEntries);
							// The children of CODE_DIR_PATH take the place of the "com" folder,
							// bypassing the filter. A folder gets status 2 if any Java file below
							// it has status 2; a file is typed and marked as in the file branch below.
							for( File f2Child : codeEntries ) {
								QEFile ceFile = new QEFile(f2Child.getAbsolutePath(), f2Child.isDirectory() ? 0 : QEFile.getFileType(f2Child.getAbsolutePath()));
								if( dirContainsErrorSnippets(ceFile) ) {
									ceFile.status = 2;
								}
								if( ceFile.type == 1 ) {
									ceFile.status = SourceFile.getStatus(ceFile);
								}
								if( !f2Child.isDirectory() ) {
									map.put(ceFile, LEAF);
								}
								children.add(ceFile);
							}

						} else if( filter == null || containsFileByFilter(entries[i]) ) {
							QEFile ceFile = new QEFile(entries[i].getAbsolutePath(), 0);
							// The "help" directory, in any case, is moved to index 0. Other
							// entries keep listFiles order.
							if (entries[i].getName().toLowerCase().equalsIgnoreCase("help")) {
								children.add(0, ceFile); // put help on top
							}else{
								children.add(ceFile);
							}
						}

					}else {

						// check if it matches filter
						String name = SQUtils.stripExtension(entries[i].getName().toLowerCase());
						// A file matches when the filter is a substring of its lower-cased name
						// without extension. For example, filter "rsi" matches "MyRSI.java" via
						// "myrsi".
						if( filter == null || name.contains(filter)) {

							String fPath = entries[i].getAbsolutePath();
							int fType = QEFile.getFileType(fPath);
							QEFile ceFile = new QEFile(fPath, fType);

							// java files get their compilation status
							if( fType == 1 ) {
								ceFile.status = SourceFile.getStatus(ceFile);
							}

							children.add(ceFile);
							// Registering the file as LEAF lets isLeaf answer without touching the
							// disk.
							map.put(ceFile, LEAF);
						}
					}
				}
			}
			else {
				// no entries, so empty list
				children = new ArrayList<QEFile>(0);
			}
			
			
			// Put the new value in the HashMap
			map.put(f, children);
		}

		return children;
	}

	/**
	 * Recursive search that stops at the first Java file (type 1) whose compilation status is 2.
	 * An unreadable or non-directory path yields false.
	 */
	private boolean dirContainsErrorSnippets(File dir) {
		File[] entries = dir.listFiles();

		// no entries, so nothing to check
		if( entries == null )
			return false;

		for( File fChild : entries ) {
			if( fChild.isDirectory() ) {
				if( dirContainsErrorSnippets(fChild) )
					return true;
			} else {
				// check if contains error snippet
				String fPath = fChild.getAbsolutePath();
				int fType = QEFile.getFileType(fPath);
				if( fType == 1 ) {
					int status = SourceFile.getStatus(fChild);
					if( status == 2 )
						return true;
				}

			}
		}
		return false;

	}


	// recursive method for folder, exits immediately when file is found
	private  boolean containsFileByFilter(File dir) {
		
		
		// Used only when filter is non-null. It returns true at the first match, so a directory
		// with no matching file anywhere below it is hidden.
		File[] entries = dir.listFiles();
		if( entries == null )
			return false;
		for( File f : entries ) {
			if( f.isDirectory()) {
				if( containsFileByFilter(f) )
					return true;
			}else {
				String name = SQUtils.stripExtension(f.getName().toLowerCase());
				if( name.contains(filter))
					return true;
			}
		}
		
		return false;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * Add a listener - called indirectly by the JTree or whoever
	 * wants to listen to this model
	 * 
	 * @param l
	 */
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	/**
	 * Remove a listener - called indirectly by the JTree or whoever
	 * stops listening to this model
	 * 
	 * @param l
	 */
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	/**
	 * The clone gets its own listener list and a shallow copy of map, so cached child lists are
	 * shared with the original.
	 */
	public Object clone() {
		try {
			RealTreeModel clone = (RealTreeModel) super.clone();
			clone.listeners = new EventListenerList();
			clone.map = new HashMap(map);
			return clone;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(); // should not happen
		}
	}
}
