package com.sysarex.qe.windows.panels;

import com.jidesoft.navigation.NavigationTree;

/**
 * Tree of the navigator panels.
 */
public class QENavigationTree extends NavigationTree {

	public QENavigationTree() {
		// no sample nodes until a panel sets its model
		setModel(null);
	}
}
