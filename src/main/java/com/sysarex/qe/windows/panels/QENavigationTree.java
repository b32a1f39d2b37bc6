package com.sysarex.qe.windows.panels;

import com.jidesoft.navigation.NavigationTree;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Tree of the navigator panels.
 */
public class QENavigationTree extends NavigationTree {

	public QENavigationTree() {
		// no sample nodes until a panel sets its model
		setModel(null);
	}

	/**
	 * Asked just before the popup menu shows. On Linux the popup opens on mouse press, before the
	 * panel's listener selects the row, so the row is selected here and the menu is built for it.
	 */
	@Override
	public Point getPopupLocation(MouseEvent e) {
		if (e != null) {
			setSelectionRow(getClosestRowForLocation(e.getX(), e.getY()));
		}
		return super.getPopupLocation(e);
	}
}
