// Stand-in for com.jidesoft.navigation.NavigationTree (no registry serves it), written from this program's calls:
// a JTree whose selection can be painted across the whole row.
package com.jidesoft.navigation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.UIManager;

public class NavigationTree extends JTree {

	private boolean wideSelection;

	public NavigationTree() {
		super();
	}

	/** With wide selection the selected rows are highlighted over the tree's full width. */
	public void setWideSelection(boolean wideSelection) {
		this.wideSelection = wideSelection;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!wideSelection || ui == null) {
			super.paintComponent(g);
			return;
		}
		Graphics g2 = g.create();
		try {
			if (isOpaque()) {
				g2.setColor(getBackground());
				g2.fillRect(0, 0, getWidth(), getHeight());
			}
			int[] rows = getSelectionRows();
			Color sel = UIManager.getColor("Tree.selectionBackground");
			if (rows != null && sel != null) {
				g2.setColor(sel);
				for (int row : rows) {
					Rectangle r = getRowBounds(row);
					if (r != null) {
						g2.fillRect(0, r.y, getWidth(), r.height);
					}
				}
			}
			// the background is done; paint (not update) so it is not filled again
			ui.paint(g2, this);
		} finally {
			g2.dispose();
		}
	}
}
