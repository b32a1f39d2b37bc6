/*
 * Runs a modal wizard over short class names that match several full names, one page per name, and
 * records the full name chosen for each. The constructor copies the map entries into a list walked
 * by index. showNext fills the single-column table for the current entry and restores an earlier
 * pick, while Back and Next save the selected row into classesFullNamesMap before moving. Finish
 * on the last page closes the dialog and keeps the picks, and Cancel sets cancelled; callers read
 * isCancelled and getClassesFullNames after setVisible returns.
 */
package com.sysarex.gui.editor.autoimport;

import com.sysarex.lib.app.MainApp;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class AutoImportDialog extends JDialog {
    
    private JTable                      table;
    private DefaultTableModel           model;

    private JLabel                      lblCount;
    private JLabel                      lblName;
    private JButton                     btnBack;
    private JButton                     btnNext;
    private JButton                     btnCancel;

    /**
     * Entries in the map's iteration order, with index choosing the page shown; the constructor
     * shows index 0, so the map must hold at least one entry.
     */
    private ArrayList<Map.Entry<String, ArrayList<String>>>
                                        ambiguousClasses        = new ArrayList<>();

    /**
     * Picks keyed by short name, with the chosen full name as value. Closing the window from its
     * frame leaves cancelled false and keeps only the picks saved so far.
     */
    private HashMap<String, String>     classesFullNamesMap     = new HashMap<>();
    private int                         index                   = 0;
    private boolean                     cancelled               = false;

    public AutoImportDialog(HashMap<String, ArrayList<String>> ambiguousClassesMap) {
        // Modal, so the caller's setVisible(true) blocks until dispose or until the window is
        // closed.
        this.setModal(true);
        this.setPreferredSize(new Dimension(500, 300));
        this.setMinimumSize(  new Dimension(500, 300));
        setLocationRelativeTo(MainApp.getFrame());

        for (Map.Entry<String, ArrayList<String>> entry : ambiguousClassesMap.entrySet()) {
            ambiguousClasses.add(entry);
        }

        initComponents();

        showNext();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public HashMap<String, String> getClassesFullNames() {
        return classesFullNamesMap;
    }

    /**
     * Saves the current pick before the index check, so Back on the first page still records it.
     */
    private void btnBackAction() {
        saveSelected();

        if(index == 0) return;

        index--;
        showNext();
    }

    /**
     * On the last page this saves and closes instead of advancing, matching the Finish label that
     * showNext sets there.
     */
    private void btnNextAction() {
        saveSelected();

        if(index == ambiguousClasses.size()-1) {
            dispose();
            return;
        }

        index++;
        showNext();
    }

    /**
     * The map keeps the picks saved so far, so callers check isCancelled before reading it.
     */
    private void btnCancelAction() {
        cancelled = true;
        dispose();
    }

    /**
     * Reads the full name from column 0 of the selected row and stores it under the current page's
     * key, replacing any earlier pick; with no row selected nothing is stored.
     */
    private void saveSelected() {
        int row = table.getSelectedRow();
        if(row == -1) return;

        String className = ambiguousClasses.get(index).getKey();
        String classFullName = table.getValueAt(row, 0).toString();

        classesFullNamesMap.put(className, classFullName);
    }

    /**
     * Rebuilds the rows for the page at index, selects row 0 by default and then the row saved
     * earlier for the same key, so going Back shows the prior choice.
     */
    public void showNext() {
        Map.Entry<String, ArrayList<String>> entry = ambiguousClasses.get(index);

        // update table
        model.setRowCount(0);
        for(String classFullName : entry.getValue()) {
            Vector<String> data = new Vector<>();
            data.add(classFullName);

            model.addRow(data);
        }
        table.setModel(model);
        table.requestFocus();
        table.getSelectionModel().setSelectionInterval(0, 0);

        // select previously selected one
        if(classesFullNamesMap.containsKey(entry.getKey())) {
            for(int row=0; row <table.getRowCount(); row++) {
                String classFullName = table.getValueAt(row, 0).toString();
                if(classFullName.equals(classesFullNamesMap.get(entry.getKey()))) {
                    table.getSelectionModel().setSelectionInterval(row, row);
                    break;
                }
            }
        }

        lblName.setText("<html>Choose full name of class: <b>" + entry.getKey() + "</b></html>");
        // For example, the second of three pages shows "2 of 3" with Back enabled and the Next
        // label, and the third page relabels that button Finish.
        lblCount.setText( (index+1) + " of " + ambiguousClasses.size());

        if(index == 0) btnBack.setEnabled(false);
        else btnBack.setEnabled(true);

        if(index == this.ambiguousClasses.size()-1) btnNext.setText("Finish");
        else btnNext.setText("Next");
    }

    private void initComponents() {
        btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnCancelAction();
            }
        });

        btnNext = new JButton("Next");
        btnNext.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnNextAction();
            }
        });

        lblCount = new JLabel("N/A");
        lblCount.setHorizontalAlignment(SwingConstants.RIGHT);

        lblName = new JLabel("N/A");

        JScrollPane scrollPane = new JScrollPane();

        btnBack = new JButton("Back");
        btnBack.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnBackAction();
            }
        });

        table   = new JTable();
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Cells are read-only, so a double click selects a full name instead of starting an edit.
        model   = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // The single column holds one full name per row; saveSelected and showNext read column 0.
        model.addColumn("Value");
        scrollPane.setViewportView(table);

        // Places the name and count labels on top, the scrolling table in the middle to take extra
        // space, and the Back, Next and Cancel buttons along the bottom right.
        GroupLayout groupLayout = new GroupLayout(getContentPane());
        groupLayout.setHorizontalGroup(
            groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(groupLayout.createSequentialGroup()
                            .addComponent(btnBack, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(btnNext, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
                        .addGroup(groupLayout.createSequentialGroup()
                            .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                                .addGroup(groupLayout.createSequentialGroup()
                                    .addComponent(lblName, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 102, Short.MAX_VALUE)
                                    .addComponent(lblCount, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)))
                            .addGap(9)))));
        groupLayout.setVerticalGroup(
            groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addGap(11)
                    .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblCount)
                        .addComponent(lblName))
                    .addGap(11)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnNext)
                        .addComponent(btnCancel)
                        .addComponent(btnBack))
                    .addGap(13)));
        getContentPane().setLayout(groupLayout);
    }
}
