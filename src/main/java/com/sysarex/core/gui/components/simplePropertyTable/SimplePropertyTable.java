/*
 * Shows, in one panel, a JIDE property table built from every property of the given parameter
 * items, with a note area below it. Each FlexibleSettings in each item's property map becomes a
 * PropertyTableItem, and all of them go into one list from which SQPropertyTable.create builds the
 * table. When the selection settles on a row, the note shows that row's name in bold above its
 * description. The constructor builds the table before the layout because initComponents places
 * the table in its scroll pane.
 */
package com.sysarex.core.gui.components.simplePropertyTable;

import com.jidesoft.grid.PropertyTable;
import com.sysarex.core.gui.components.multiselectPropertyTable.ParametersTableItem;
import com.sysarex.core.gui.components.propertyTable.PropertyTableItem;
import com.sysarex.core.gui.components.propertyTable.SQPropertyTable;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.utils.FlexibleSettings;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SimplePropertyTable <T extends ParametersTableItem> extends JPanel {


    // property table
    private PropertyTable propertyTable;
    private JLabel lblNote;
    /**
     * Flattened property list from all items in input order; it is filled once in the constructor
     * and passed whole to the table factory.
     */
    private ArrayList<PropertyTableItem> propertyList = new ArrayList<PropertyTableItem>();


    public SimplePropertyTable(ArrayList<T> itemList) {
        // Must come before initComponents, which wraps propertyTable in a scroll pane and would
        // otherwise get a null table.
        createPropertyTable(itemList);
        initComponents();
    }



    private void createPropertyTable(ArrayList<T> itemList) {

        // Properties come out in the iteration order of each item's property map, so the row order
        // depends on that map type.
        for (ParametersTableItem item : itemList) {
            for (FlexibleSettings f : item.getProperties().values()) {
                propertyList.add(new PropertyTableItem(f));
            }
        }

        propertyTable = SQPropertyTable.create(propertyList);

        // lblNote is created later in initComponents, but the listener reads it only when a
        // selection event arrives, after construction.
        propertyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                propertyChanged(e);
            }
        });

    }



    /**
     * Acts only once the selection stops adjusting, so a drag across rows updates the note once at
     * the end instead of on every row.
     */
    private void propertyChanged(ListSelectionEvent e) {
        int row = propertyTable.getSelectedRow();
        if (e.getValueIsAdjusting()) {
            // mouse down(pressed)
        }
        else {
            // mouse up(released)
            if (row == -1) {
                // deselect
                lblNote.setText("");
            }
            else {
                // row selected
                Object propertyTableItem = propertyTable.getPropertyTableModel().getProperties().get(row);

                if (propertyTableItem instanceof PropertyTableItem) {
                    String property = ((PropertyTableItem)propertyTableItem).getName();
                    String description = ((PropertyTableItem)propertyTableItem).getDescription();
                    // A missing description is turned into empty text so the label does not show
                    // the word null.
                    if (description == null) description = "";
                    // HTML lets the label show the name in bold with the description on the next
                    // line.
                    lblNote.setText("<html><b>" + property + "</b><br/>" + description + "</html>");
                }
            }
        }

    }




    public void loadTabSettings(SQSettings settings) {}

    public void applyTabSettings(SQSettings settings) {}

    public PropertyTableItem findPropertyByKey(String key) {
        return null;
    }



    public void dataEngineChanged(int dataEngine) {
    }



    private void initComponents() {

        JScrollPane scrollPaneNote = new JScrollPane();
        scrollPaneNote.setBackground(Color.WHITE);

        JScrollPane scrollPaneTable = new JScrollPane();
        scrollPaneTable.setViewportView(propertyTable);




        // The table and note stretch horizontally together; vertically the table takes all spare
        // height while the note stays at a fixed 60 pixels.
        GroupLayout groupLayout = new GroupLayout(this);
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(scrollPaneNote, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                        .addComponent(scrollPaneTable, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
        );
        groupLayout.setVerticalGroup(
                groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup()
                                .addComponent(scrollPaneTable, GroupLayout.DEFAULT_SIZE, 159, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollPaneNote, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(2))
        );

        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        scrollPaneNote.setViewportView(panel);

        // Starts with placeholder text until the first row is selected.
        lblNote = new JLabel("Description");
        lblNote.setHorizontalAlignment(SwingConstants.LEFT);
        lblNote.setBackground(Color.WHITE);
        lblNote.setVerticalAlignment(SwingConstants.TOP);
        GroupLayout gl_panel = new GroupLayout(panel);
        gl_panel.setHorizontalGroup(
                gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(gl_panel.createSequentialGroup()
                                .addComponent(lblNote, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                                .addGap(19))
        );
        gl_panel.setVerticalGroup(
                gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(gl_panel.createSequentialGroup()
                                .addComponent(lblNote)
                                .addContainerGap(44, Short.MAX_VALUE))
        );
        panel.setLayout(gl_panel);
        setLayout(groupLayout);



    }







}
