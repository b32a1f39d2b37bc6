package com.sysarex.core.gui.panels;

/**
 * Directory chooser (a JFileChooser) starting in the given path; jide-oss does the work.
 */
public class FolderChooser extends com.jidesoft.swing.FolderChooser {

	public FolderChooser(String path) {
		super(path);
	}
}
