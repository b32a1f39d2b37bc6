/*
 * Builds a context menu with Close, Close Others and Close All for the given tabbed pane. Each
 * item removes tabs through MainTabbedPane.removeTabAt, so an unsaved editor still asks before
 * closing, and a tab the user keeps stays open.
 */
package com.sysarex.qe.windows.panels;

import com.sysarex.lib.language.L;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu to add to Top tabbed pane.<br>
 * 
 */
public class MainTabbedPanePopupMenu extends JPopupMenu {

	private MainTabbedPane topTabbedPane;

	public MainTabbedPanePopupMenu(MainTabbedPane topTabbedPane) {

		this.topTabbedPane = topTabbedPane;

		initMenu();

	}

	private void initMenu() {

		JMenuItem menuClose = new JMenuItem( L.t("Close") );
		menuClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		JMenuItem menuCloseOthers = new JMenuItem( L.t("Close Others") );
		menuCloseOthers.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeOthers();
			}
		});

		JMenuItem menuCloseAll = new JMenuItem( L.t("Close All") );
		menuCloseAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeAll();
			}
		});

		add(menuClose);
		add(menuCloseOthers);
		add(menuCloseAll);

	}

	private void close() {

		int tab = topTabbedPane.getSelectedIndex();

		if (tab == -1) {
			return;
		}

		topTabbedPane.removeTabAt(tab);

	}

	/**
	 * The kept tab is matched by its component rather than its index, because indexes shift as
	 * tabs are removed.
	 */
	private void closeOthers() {

		int tab = topTabbedPane.getSelectedIndex();

		if (tab == -1) {
			return;
		}

		Component c = topTabbedPane.getComponentAt(tab);

		// The loop counts down so that removing tab t leaves the indexes still to be visited
		// unchanged.
		for (int t = topTabbedPane.getTabCount() - 1; t >= 0; t--) {

			if (!c.equals(topTabbedPane.getComponentAt(t))) {
				topTabbedPane.removeTabAt(t);
			}

		}

	}

	/**
	 * Counts down for the same reason as closeOthers; tabs the user declines to close remain open.
	 */
	private void closeAll() {

		for (int t = topTabbedPane.getTabCount() - 1; t >= 0; t--) {
			topTabbedPane.removeTabAt(t);
		}

	}

}
