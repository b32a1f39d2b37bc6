package com.sysarex.qe.windows.panels.originalNav;

import java.util.Collections;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Builds the node tree of the zip of original files. The zip holds one top folder ("extend/");
 * folders that have no entry of their own get a node too.
 */
public class ZipFileReader {

	private ZipFile zipFile;
	private HashMap<String, ZipNode> nodes = new HashMap<String, ZipNode>();
	private ZipNode root = null;

	public ZipFileReader(ZipFile zipFile) {
		this.zipFile = zipFile;
	}

	/**
	 * @return the node of the top folder, or null for an empty zip
	 */
	public ZipNode process() {
		for (ZipEntry entry : Collections.list(zipFile.entries())) {
			if (!nodes.containsKey(entry.getName())) {
				addNode(entry);
			}
		}

		if (root != null) {
			sort(root);
		}
		return root;
	}

	private ZipNode addNode(ZipEntry entry) {
		String name = entry.getName();
		ZipNode node = new ZipNode(zipFile, entry);
		nodes.put(name, node);

		// parent folder name, with its trailing "/"
		int index = name.lastIndexOf('/', name.endsWith("/") ? name.length() - 2 : name.length() - 1);
		if (index == -1) {
			if (root == null) {
				root = node;
			}
		} else {
			String parentName = name.substring(0, index + 1);
			ZipNode parent = nodes.get(parentName);
			if (parent == null) {
				parent = addNode(new ZipEntry(parentName));
			}
			parent.children.add(node);
		}
		return node;
	}

	/**
	 * Folders first, then by name.
	 */
	private void sort(ZipNode node) {
		node.children.sort((a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
		for (ZipNode child : node.children) {
			sort(child);
		}
	}
}
