/*
 * Shows a list of items in a table on the left and, for the selected row, a right-hand panel with
 * the item's title, a property table of its properties and, optionally, its note. The items sit in
 * a ParametersTableModel registered on the left table. Selecting a row rebuilds the property table
 * from that item, and each edit there fires a data change on the list model so the left table
 * redraws. The constructor flag decides whether notes appear in a label below the property table
 * or as a tooltip over the hovered row. Settings are loaded and applied by passing them to each
 * item in turn.
 */
package com.sysarex.core.gui.components.multiselectPropertyTable;

import com.jidesoft.grid.PropertyTable;
import com.sysarex.core.gui.components.propertyTable.SQPropertyTable;
import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.lib.utils.FlexibleSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class MultiselectPropertyTable<T extends ParametersTableItem> extends JPanel implements ListSelectionListener {
    private JTable table;
    /**
     * Null until a row with at least one property is selected; each such selection replaces it
     * with a newly created table.
     */
    private PropertyTable propertyTable;
    private ParametersTableModel<T> tableModel = null;
    private JPanel parametersPanel;
    private JPanel propertyTablePanel;
    private JLabel lblTitle;
    private JScrollPane scrollPaneNote;
    private JLabel lblNote;

    /**
     * Read by initComponents to choose the kind of JTable and by rowSelected, so the constructor
     * must assign it before building components.
     */
    private boolean showNoteAreaBelowPropertyTable = false;

    public JTable getTable() {
        return table;
    }

    public MultiselectPropertyTable() {
        this(new ArrayList<T>(), true);
    }

    public MultiselectPropertyTable(ArrayList<T> itemList) {
        this(itemList, true);
    }

    /**
     * Order matters here. Components come first because the model registers on the table, and the
     * model comes before resizeTableColumns, which reads its column definitions. The selection
     * listener is added before row 0 is selected, so that selection runs rowSelected and fills the
     * right-hand panel. With an empty list no row is selected and the title stays N/A.
     */
    public MultiselectPropertyTable(ArrayList<T> itemList, boolean showNoteAreaBelowPropertyTable) {
        this.showNoteAreaBelowPropertyTable = showNoteAreaBelowPropertyTable;

        initComponents();

        this.setOpaque(false);

        tableModel = new ParametersTableModel<T>(itemList);
        tableModel.registerTable(table, false);

        resizeTableColumns();
        //add ourselves as listener of table changes
        table.getSelectionModel().addListSelectionListener(this);
        table.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        tableModel.fireTableDataChanged();

        if (table.getRowCount() > 0)
            table.setRowSelectionInterval(0, 0);
    }

    public ArrayList<T> getItems() {
        // a value still being edited in the property table is committed first, so it is read
        if (propertyTable != null && propertyTable.isEditing())
            propertyTable.getCellEditor().stopCellEditing();
    	// Returns the model's own list field, not a new list.
    	return tableModel.itemList;
    }
    /**
     * Collects the items whose isUsed() is true, in list order, and gives an empty list when none
     * is used; unlike getItems, it does not commit an edit in progress.
     */
    public ArrayList<T> getSeletectedItems() {
        ArrayList<T> itemList = new ArrayList<T>();
        for (int i = 0; i < tableModel.itemList.size(); i++) {
            if (tableModel.itemList.get(i).isUsed()) {
                itemList.add(tableModel.itemList.get(i));
            }
        }
        return itemList;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        //ignore extra messages
        if (e.getValueIsAdjusting())
            return;

        // The row is -1 when the selection is cleared, and the right-hand panel then keeps showing
        // the last item.
        int row = table.getSelectedRow();
        if (row == -1)
            return;

        rowSelected(row);
    }

    private void rowSelected(int row) {
        T item = tableModel.getItem(row);

        lblTitle.setText(item.toString());
        
        if (showNoteAreaBelowPropertyTable)
        	lblNote.setText( item.getNote() );

        // An item without properties hides the whole property panel instead of showing an empty
        // table.
        if (item.properties.size() > 0) {
            propertyTablePanel.setVisible(true);
            // A new property table is built on each selection and gets lblNote only in note mode.
            propertyTable = SQPropertyTable.create(item.properties, 	showNoteAreaBelowPropertyTable ? lblNote : null);
            
            // A property edit changes the item, so a full data change on the list model makes the
            // left table redraw with the item's new state.
            propertyTable.getModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    tableModel.fireTableDataChanged();
                }
            });
            // Replaces the previous property table; revalidate makes the layout take in the new
            // child.
            propertyTablePanel.removeAll();
            propertyTablePanel.add(propertyTable);
            propertyTablePanel.revalidate();
        } else {
            propertyTablePanel.setVisible(false);
        }
    }

    /**
     * Each column except column 1 that has a non-null ColumnDefinition gets equal minimum and
     * maximum widths, so a definition of 40 keeps that column at exactly 40 pixels. Columns beyond
     * the definitions, or with a null definition, keep their default sizing.
     */
    private void resizeTableColumns() {
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        for (int i = 0; i < table.getColumnCount(); i++) {
            if (i == 1) // 1 je titulok a ten ma automaticky osiahnust vsetok zvysny priestor
                continue;
            TableColumn col = table.getColumnModel().getColumn(i);

            if (i < tableModel.getColumnsDef().size()) {
                ColumnDefinition colDef = tableModel.getColumnsDef().elementAt(i);
                if (colDef != null) {
                    col.setMinWidth(colDef.width);
                    col.setMaxWidth(colDef.width);
                }
            }
        }
    }

    /**
     * Redraws the list and, if one exists, the current property table, for use after items change
     * outside the panel.
     */
    public void refresh() {
        tableModel.fireTableDataChanged();
        if (propertyTable != null) {
            propertyTable.revalidate();
            propertyTable.repaint();
        }
    }

    /**
     * Each item loads its own values under the given prefix, in list order; the panel itself
     * stores nothing.
     */
    public void loadSettings(String prefix, FlexibleSettings settings) {
        for (T item : tableModel.itemList) {
            item.loadSettings(prefix, settings);
        }
    }

    /**
     * Passes the same prefix and settings to each item's applySettings, in list order.
     */
    public void applySettings(String prefix, FlexibleSettings settings) {
        for (T item : tableModel.itemList) {
            item.applySettings(prefix, settings);
        }
    }

    /**
     * The item table's scroll pane takes all spare width on the left, while parametersPanel stays
     * at 259 pixels on the right. parametersPanel stacks the title label, the property table's
     * scroll pane and the note scroll pane from top to bottom.
     */
    private void initComponents() {
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBackground(Color.WHITE);
        parametersPanel = new JPanel();
        GroupLayout groupLayout = new GroupLayout(this);
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.TRAILING).addGroup(
                groupLayout.createSequentialGroup().addGap(6).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(parametersPanel, GroupLayout.PREFERRED_SIZE, 259, GroupLayout.PREFERRED_SIZE).addGap(6)));
        groupLayout
                .setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(
                        groupLayout
                                .createSequentialGroup()
                                .addGap(6)
                                .addGroup(
                                        groupLayout.createParallelGroup(Alignment.TRAILING)
                                                .addComponent(scrollPane, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                                                .addComponent(parametersPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 110,
                                                        Short.MAX_VALUE)).addGap(6)));


        if (showNoteAreaBelowPropertyTable)
        	table = new JTable();
        else {
        	// Without the note area, notes become tooltips: the override finds the item under the
        	// mouse and returns its getNote().
        	table = new JTable() {
	        	@Override
	        	public String getToolTipText(MouseEvent e) {
	        		String tip = null;
	        		Point p = e.getPoint();
	        		int row = rowAtPoint(p);
	                T item = tableModel.getItem(row);
		        	return item.getNote();
	        	}
        	};
        }
        table.setBackground(Color.WHITE);
        scrollPane.setViewportView(table);
        lblTitle = new JLabel("N/A");
        lblTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        JScrollPane scrollPaneT = new JScrollPane();
        scrollPaneT.setBorder(new LineBorder(new Color(160, 160, 160)));
        // rowSelected empties this panel and refills it with the current property table, which
        // goes in the BorderLayout centre.
        this.propertyTablePanel = new JPanel();
        propertyTablePanel.setLayout(new BorderLayout(0, 0));
        scrollPaneT.setViewportView(propertyTablePanel);
        this.scrollPaneNote = new JScrollPane();
        scrollPaneNote.setBorder(new LineBorder(new Color(160, 160, 160)));
        GroupLayout gl_parametersPanel = new GroupLayout(parametersPanel);
        gl_parametersPanel.setHorizontalGroup(gl_parametersPanel.createParallelGroup(Alignment.TRAILING).addGroup(
                gl_parametersPanel
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(
                                gl_parametersPanel
                                        .createParallelGroup(Alignment.TRAILING)
                                        .addComponent(scrollPaneNote, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
                                        .addComponent(scrollPaneT, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
                                        .addComponent(lblTitle, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)).addContainerGap()));
        gl_parametersPanel.setVerticalGroup(gl_parametersPanel.createParallelGroup(Alignment.LEADING).addGroup(
                gl_parametersPanel
                        .createSequentialGroup()
                        .addGap(3)
                        .addComponent(lblTitle)
                        .addGap(4)
                        .addComponent(scrollPaneT, GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(scrollPaneNote, GroupLayout.PREFERRED_SIZE, 17, Short.MAX_VALUE)
                        .addGap(6)));
        this.lblNote = new JLabel("N/A");
        lblNote.setBackground(Color.WHITE);
        lblNote.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblNote.setVerticalAlignment(SwingConstants.TOP);
        lblNote.setVerticalTextPosition(SwingConstants.TOP);
        scrollPaneNote.setViewportView(lblNote);
        parametersPanel.setLayout(gl_parametersPanel);
     
        // The note scroll pane is hidden when notes are shown as tooltips instead.
        if (!showNoteAreaBelowPropertyTable) {
        	scrollPaneNote.setVisible(false);
        }
        setLayout(groupLayout);
    }
}
