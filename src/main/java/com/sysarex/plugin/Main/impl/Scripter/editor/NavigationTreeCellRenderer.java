/*
 * Draws navigation tree nodes: a ScriptFile node gets a folder or page icon, its system display
 * name, a leading * when unsaved and bold text when edited, while any other value keeps default
 * rendering. One FileSystemView, created on first use, supplies the names for all renderers.
 */
package com.sysarex.plugin.Main.impl.Scripter.editor;

import com.sysarex.plugin.Main.impl.Scripter.ScripterPlugin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NavigationTreeCellRenderer extends DefaultTreeCellRenderer {

	static FileSystemView	_fileSystemView;

	/**
	 * getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row,
	 * boolean hasFocus).
	 * 
	 * @param tree
	 * @param value
	 * @param isSelected
	 * @param expanded
	 * @param leaf
	 * @param row
	 * @param hasFocus
	 * @return c
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		if (value instanceof ScriptFile) {

			ScriptFile sFile = (ScriptFile) value;

			// hasFocus is passed as false, so the focus state never changes how a ScriptFile cell
			// looks.
			JLabel c = (JLabel) super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, false);

			// Any exception while styling is swallowed, leaving what the default renderer set.
			try {

				c.setIcon(getIcon(sFile));

				if (sFile.saved)
					c.setText(getName(sFile));
				else
					c.setText("*" + getName(sFile));

				// Both fonts are set explicitly because the same label is reused for every cell.
				if (sFile.edited)
					c.setFont(c.getFont().deriveFont(Font.BOLD));
				else
					c.setFont(c.getFont().deriveFont(Font.PLAIN));

			} catch (Exception e) {
			}

			// Width is 9 pixels per character: *Test.java has 10 characters, giving 90 by 20.
			c.setPreferredSize(new Dimension(c.getText().length() * 9, 20));

			c.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));

			return c;
		}

		return super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
	}

	private static Icon	iconDir				= new ImageIcon(ScripterPlugin.class.getResource("/com/sysarex/plugin/Main/impl/Scripter/folder.png"));
	private static Icon	iconScriptFile	= new ImageIcon(ScripterPlugin.class.getResource("/com/sysarex/plugin/Main/impl/Scripter/page.png"));

	static FileSystemView getFileSystemView() {
		if (_fileSystemView == null) {
			// Created on first use and shared by all renderers.
			_fileSystemView = FileSystemView.getFileSystemView();
		}
		return _fileSystemView;
	}

	public static String getName(ScriptFile f) {
		return getFileSystemView().getSystemDisplayName(f);
	}

	public static Icon getIcon(ScriptFile f) {

		// Decided by checking the disk, not by the node's type field.
		if (f.isDirectory())
			return iconDir;
		else
			return iconScriptFile;
	}

}
