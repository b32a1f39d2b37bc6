/*
 * Draws each ZipNode cell with its entry name and an icon: the folder icon for directories and the
 * Java source icon for every other entry, whatever its type. Values that are not ZipNodes keep the
 * default rendering. The icons are loaded once, as static fields, from classpath resources found
 * through MainWindow.
 */
package com.sysarex.qe.windows.panels.originalNav;

import com.sysarex.qe.MainWindow;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;

public class OriginalTreeCellRenderer extends DefaultTreeCellRenderer {

	static FileSystemView _fileSystemView;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// hasFocus is passed as false, so the default renderer never draws the focus marker.
		JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value,
				sel, expanded, leaf, row, false);
		if (value instanceof ZipNode) {
			ZipNode node = (ZipNode) value;

			// If setting the text or icon fails, the label keeps the default text and icon from
			// super.
			try {

				label.setText(node.getName());
				label.setIcon(getIcon(node));

			} catch (Exception ex) {
			}

			// The label gets 2 px of padding above and below and 3 px on each side.
			label.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			return label;
		} else
			return label;
	}

	private static Icon iconNew = new ImageIcon(
			MainWindow.class.getResource("/com/sysarex/qe/source_j.png"));
	private static Icon iconDir = new ImageIcon(
			MainWindow.class.getResource("/com/sysarex/qe/folder2.png"));
	private static Icon iconHtmlFile = new ImageIcon(
			MainWindow.class.getResource("/com/sysarex/qe/help.png"));
	private static Icon iconTextFile = new ImageIcon(
			MainWindow.class.getResource("/com/sysarex/qe/page.png"));

	static FileSystemView getFileSystemView() {
		if (_fileSystemView == null) {
			_fileSystemView = FileSystemView.getFileSystemView();
		}
		return _fileSystemView;
	}

	public static Icon getIcon(ZipNode node) {
		// File entries all get iconNew, whether they are Java, HTML or text.
		if (node.isDirectory()) return iconDir;

		return iconNew;
	}
}
