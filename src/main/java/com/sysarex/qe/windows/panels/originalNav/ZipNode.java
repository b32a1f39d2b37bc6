package com.sysarex.qe.windows.panels.originalNav;

import com.sysarex.lib.utils.SQUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One entry (file or folder) of the zip of original files, with its child nodes.
 */
public class ZipNode {

	private ZipFile zipFile;
	private ZipEntry entry;

	ArrayList<ZipNode> children = new ArrayList<ZipNode>();

	public ZipNode(ZipFile zipFile, ZipEntry entry) {
		this.zipFile = zipFile;
		this.entry = entry;
	}

	/**
	 * Content of the entry, read as UTF-8.
	 */
	public String entryToString() throws Exception {
		try (InputStream in = zipFile.getInputStream(entry)) {
			return SQUtils.inputStreamToString(in);
		}
	}

	public boolean isDirectory() {
		return entry.isDirectory();
	}

	/**
	 * Entry name, e.g. "extend/Code/com/sysarex/snippets/Operators/LessThan.java".
	 */
	public String getFullName() {
		return entry.getName();
	}

	/**
	 * Last segment of the entry name, e.g. "LessThan.java" or "Operators".
	 */
	public String getName() {
		String name = entry.getName();
		if (name.endsWith("/")) {
			name = name.substring(0, name.length() - 1);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
