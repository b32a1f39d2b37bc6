/*
 * Lays out a panel in three columns: a radio button list with one button per item, a bordered
 * panel meant to hold a property table, and a note area with a label. The constructor keeps the
 * caller's item list, builds the layout, and then adds the buttons, selecting the first one. A
 * ButtonGroup keeps at most one button selected, and each button carries its item, so the selected
 * item is found by scanning the buttons. Selecting through the buttons or by class name both call
 * itemChanged with the chosen item.
 */
package com.sysarex.core.gui.components.singleselectPropertyTable;

import com.jidesoft.grid.PropertyTable;
import com.sysarex.core.gui.components.multiselectPropertyTable.ParametersTableItem;
import com.sysarex.core.gui.components.propertyTable.PropertyTableItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;

public class SingleselectPropertyTable <T extends ParametersTableItem> extends JPanel {


    // property table
    private PropertyTable propertyTable;
    private JPanel propertyTablePanel;
    private JScrollPane scrollPaneNote;
    private JLabel lblNote;

    /**
     * Keeps the radio buttons mutually exclusive, so choosing one clears the rest.
     */
    ButtonGroup group = new ButtonGroup();
    private JPanel panelMenu;
    private JPanel panel;
    private ArrayList<T> itemList;
    /**
     * Buttons in the same order as the items; the lookup methods scan it to map a selection back
     * to its item.
     */
    private ArrayList<CustomRadioButton> customRadioButtonList = new ArrayList<CustomRadioButton>();


    public SingleselectPropertyTable(ArrayList<T> itemList) {
        this.itemList = itemList;
        // Must come first, since loadCustomItems adds buttons to panelMenu, which initComponents
        // creates.
        initComponents();
        loadCustomItems(itemList);
    }


    public ArrayList<T> getItems() {
        // Returns the same list object passed to the constructor, not a copy.
        return itemList;
    }
    
    
    
    
    private void loadCustomItems(ArrayList<T> comboboxItems) {

        int i=0;
        // One column with one row per item, e.g. three items give three rows with 4-pixel vertical
        // gaps; an empty list gives zero rows, which GridLayout accepts because the column count
        // is nonzero.
        panelMenu.setLayout(new GridLayout(comboboxItems.size(), 1, 6, 4));
        for (T item : comboboxItems) {

            CustomRadioButton radioButton = new CustomRadioButton(item);
            // A click on a button reports its own item, captured from the loop variable.
            radioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    itemChanged(item);
                }
            });
            customRadioButtonList.add(radioButton);
            panelMenu.add(radioButton);
            group.add(radioButton);

            // setSelected does not fire action events, so the first item's itemChanged call is
            // made by hand to match a click.
            if (i==0) {
                radioButton.setSelected(true);
                itemChanged(item);
            }

            i++;
        }

    }


    private void itemChanged(T customItem) {
    }



    /**
     * Ignores events while the selection is still adjusting, clears the note when no row is
     * selected, and otherwise shows the row's name in bold over its description.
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
                    if (description == null) description = "";
                    lblNote.setText("<html><b>" + property + "</b><br/>" + description + "</html>");
                }
            }
        }

    }


    /**
     * Returns null when no button is selected, which happens only when the item list was empty.
     */
    public T getSeletectedItem() {
        for (CustomRadioButton rb : customRadioButtonList) {
            if (rb.isSelected()) {
                return rb.item;
            }
        }
        return null;
    }


    public void refresh() {
        // Repaints only when a table has been set, so calling this before then does nothing.
        if (propertyTable != null) propertyTable.repaint();
    }


    /**
     * Matches on the item's simple class name and stops at the first hit; a null name returns at
     * once, and a name with no match leaves the current selection unchanged.
     */
    public void selectItemByClassName(String selectedItem) {

        if (selectedItem == null) return;

        for (CustomRadioButton rdButton : customRadioButtonList) {
            if (rdButton.item.getClass().getSimpleName().equals(selectedItem)) {
                // The ButtonGroup clears the previously selected button, and itemChanged is called
                // by hand because setSelected fires no action event.
                rdButton.setSelected(true);
                itemChanged(rdButton.item);
                break;
            }
        }

    }




    private void initComponents() {

        JScrollPane scrollPaneMenu = new JScrollPane();
        scrollPaneMenu.setBackground(Color.WHITE);


        JScrollPane scrollPaneTable = new JScrollPane();
        scrollPaneTable.setBorder(new LineBorder(new Color(160, 160, 160)));

        propertyTablePanel = new JPanel();
        propertyTablePanel.setBackground(Color.WHITE);
        propertyTablePanel.setLayout(new BorderLayout(0, 0));

        scrollPaneTable.setViewportView(propertyTablePanel);

        scrollPaneNote = new JScrollPane();
        scrollPaneNote.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPaneNote.setBorder(new LineBorder(new Color(160, 160, 160)));

        GroupLayout groupLayout = new GroupLayout(this);
        // The three columns get fixed preferred widths of 247, 239 and 323 pixels after a 6-pixel
        // left gap, so resizing the panel does not widen any of them.
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(groupLayout.createSequentialGroup()
                                .addGap(6)
                                .addComponent(scrollPaneMenu, GroupLayout.PREFERRED_SIZE, 247, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollPaneTable, GroupLayout.PREFERRED_SIZE, 239, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollPaneNote, GroupLayout.PREFERRED_SIZE, 323, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        // All three columns share the same vertical span between a 6-pixel top gap and a 9-pixel
        // bottom gap, and the menu sets the minimum height of 134.
        groupLayout.setVerticalGroup(
                groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(groupLayout.createSequentialGroup()
                                .addGap(6)
                                .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(scrollPaneNote, GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.LEADING,groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(scrollPaneMenu, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                                                .addComponent(scrollPaneTable))
                                )
                                .addGap(9))
        );


        panel = new JPanel();
        scrollPaneNote.setViewportView(panel);

        lblNote = new JLabel("N/A");
        lblNote.setBackground(Color.WHITE);
        lblNote.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblNote.setVerticalAlignment(SwingConstants.TOP);
        lblNote.setVerticalTextPosition(SwingConstants.TOP);
        GroupLayout gl_panel = new GroupLayout(panel);
        // The label has a fixed width of 301 pixels with an 8-pixel left margin, so long
        // descriptions wrap only if the label text is HTML.
        gl_panel.setHorizontalGroup(
                gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(gl_panel.createSequentialGroup()
                                .addGap(8)
                                .addComponent(lblNote, GroupLayout.PREFERRED_SIZE, 301, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(8, Short.MAX_VALUE))
        );
        gl_panel.setVerticalGroup(
                gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(gl_panel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lblNote)
                                .addContainerGap(106, Short.MAX_VALUE))
        );
        panel.setLayout(gl_panel);


        panelMenu = new JPanel();
        // Caps the menu width at 245 pixels, just under its 247-pixel scroll pane, so the buttons
        // do not push out a horizontal scroll bar.
        panelMenu.setMaximumSize(new Dimension(245, 32767));

        scrollPaneMenu.setViewportView(panelMenu);
        setLayout(groupLayout);



    }


    /**
     * Radio button that keeps its item, labelled with the item's toString, so a selection maps
     * straight back to the item without a separate index.
     */
    private class CustomRadioButton extends JRadioButton {
        public T item = null;
        public CustomRadioButton(T item) {
            super(item.toString());
            this.item = item;
        }
    }



    
}
