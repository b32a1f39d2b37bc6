/*
 * Base panel for a navigation tree: the tree sits in a scroll pane under a toolbar with
 * collapse-all and expand-all buttons and a filter field. Subclasses supply reloading, expand and
 * collapse, tree-state handling and what a chosen node does. The base class calls reloadTree
 * whenever the filter field reports a "searchText" property change. It calls selected with the
 * node under the pointer on a double-click. The tabbed pane and log table are public so that other
 * classes, such as RenameFilePanel, can reach the tabs.
 */
package com.sysarex.qe.windows.panels;

import com.jidesoft.combobox.QuickComboBoxFilterField;
import com.jidesoft.navigation.NavigationTree;
import com.sysarex.lib.language.L;
import com.sysarex.qe.MainWindow;
import com.sysarex.qe.windows.panels.log.LogTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class NavigationTreePanel extends JPanel implements PropertyChangeListener {

	public static int NAVTREE_NODE_STATE_AUTO = -1;
	public static int NAVTREE_NODE_STATE_EXPANDED = 0;
	public static int NAVTREE_NODE_STATE_COLLAPSED = 1;

	protected QENavigationTree tree = new QENavigationTree();

	protected QuickComboBoxFilterField filterField = new QuickComboBoxFilterField();

	public MainTabbedPane tabbedPane;
	public LogTable logTable;

	/**
	 * The fields are set before initComponents. The double-click listener is added after
	 * initComponents has built the tree view, so the tree ends up with two mouse listeners.
	 */
	public NavigationTreePanel(MainTabbedPane tabbedPane, LogTable logTable) {

		this.tabbedPane = tabbedPane;
		this.logTable = logTable;

		initComponents();

		addNavigationTreeMouseListener();

	}

	public abstract void selected(Object node);

	public abstract void reloadTree();

	protected abstract void expandAll();

	protected abstract void collapseAll();

	protected abstract void loadTreeState();

	protected abstract void saveTreeState();

	public abstract HashMap<String,Integer> getTreeStateMap();

	public NavigationTree getNavigationTree() {
		return tree;
	}

	/**
	 * The panel is registered for every property change of the filter field. All names other than
	 * "searchText" (compared ignoring case) are ignored, so only a change to the filter text
	 * reloads the tree.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {

		if (!e.getPropertyName().equalsIgnoreCase("searchText")) {
			return;
		}

		reloadTree();

	}

	public void setModel(TreeModel treeModel) {
		tree.setModel(treeModel);
	}

	public void setRenderer(TreeCellRenderer renderer) {
		tree.setCellRenderer(renderer);
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		tree.setComponentPopupMenu(popupMenu);
	}

	@SuppressWarnings("serial")
	private void initComponents() {

		setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(tree);
		tree.setRowHeight(20);
		tree.setVisibleRowCount(30);
		tree.setBackground(Color.WHITE);
		// A right press moves the selection to the row nearest the pointer, so the selection
		// follows the row that was right-clicked even if it was not selected before.
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				int row = tree.getClosestRowForLocation(e.getX(), e.getY());
				tree.setSelectionRow(row);
			}
		});

		initToolbar();
	}

	@SuppressWarnings("serial")
	private void initToolbar() {

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		add(toolBar, BorderLayout.NORTH);

		JButton btnCollapseAll = new JButton();
		btnCollapseAll.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnCollapseAll.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnCollapseAll.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCollapseAll.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/collapseAll.png")));
		btnCollapseAll.setToolTipText(L.t("Collapse All"));
		btnCollapseAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				collapseAll();
			}
		});
		toolBar.add(btnCollapseAll);

		JButton btnExpandAll = new JButton();
		btnExpandAll.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnExpandAll.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnExpandAll.setHorizontalTextPosition(SwingConstants.CENTER);
		btnExpandAll.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/expandAll.png")));
		btnExpandAll.setToolTipText(L.t("Expand All"));
		btnExpandAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				expandAll();
			}
		});
		toolBar.add(btnExpandAll);

		// Filter field
		filterField.setBackground(Color.WHITE);
		filterField.setHintText(L.t("Type here to filter."));
		filterField.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		filterField.getTextField().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		filterField.getLabel().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		// removing mouse listeners from the label
		for (MouseListener ml : filterField.getLabel().getMouseListeners()) {
			filterField.getLabel().removeMouseListener(ml);
		}

		// Hooks the filter field to propertyChange above, which is how typing in it reaches
		// reloadTree.
		filterField.addPropertyChangeListener(this);

		toolBar.add(filterField);
	}

	/**
	 * Both lookups use the same point. Off any row the row is -1 and the path is null, so the -1
	 * check also keeps a null path from being used.
	 */
	private void addNavigationTreeMouseListener() {

		MouseListener ml = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {

				int selRow = tree.getRowForLocation(e.getX(), e.getY());
				TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());

				if(selRow != -1) {

					// Only a click count of exactly 2 selects, so a third rapid click (count 3)
					// does not call selected again.
					if (e.getClickCount() == 2) {
						Object o = selPath.getLastPathComponent();
						selected(o);
					}

				}

			}
		};

		tree.addMouseListener(ml);

	}
	

}
