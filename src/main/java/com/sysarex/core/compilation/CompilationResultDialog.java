/*
 * Shows, in a modal dialog owned by the application's main frame, the snippets that could not be
 * compiled, one per line in a read-only text area. The constructor builds the Swing components
 * first and only then fills the text area, because that field does not exist until initComponents
 * runs. Close disposes the dialog, the second button calls QuantEditorRunner.run, and the checkbox
 * writes the showSnippetsErrors setting through the application database on each click.
 */
package com.sysarex.core.compilation;

import com.sysarex.core.lib.QuantEditorRunner;
import com.sysarex.lib.app.MainApp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;

public class CompilationResultDialog extends JDialog {

    /**
     * Created in initComponents, so it stays null until that call; the constructor relies on this
     * order.
     */
    private JTextArea textArea;
    private JCheckBox chckbxDontShowNext;


    /**
     * Create the dialog.
     */
    public CompilationResultDialog(ArrayList<String> uncompiledSnippets) {
        // The second argument makes the dialog modal, so input to the owner frame is blocked while
        // it is open.
        super(MainApp.getFrame(), true);

        initComponents();

        // A null list throws NullPointerException here; an empty list leaves the text area blank,
        // but the dialog is still built.
        for (String snippet : uncompiledSnippets) {
            textArea.append(snippet + "\n");
        }

        // setSelected fires no ActionEvent, so this line writes no setting; the setting changes
        // only when the user clicks the box.
        chckbxDontShowNext.setSelected(false);
    }

    private void btnCloseAction() {

        dispose();
    }

    private void btnStartQuanteditorAction() {
        QuantEditorRunner.run();
    }


    private void chckbxDontShowNextAction() {

        // The stored value is the inverse of the box: checked stores "0" and unchecked stores "1",
        // so clicking twice leaves "1" again.
        MainApp.getDb().setSetting("showSnippetsErrors", chckbxDontShowNext.isSelected() ? "0" : "1");

    }

    private void initComponents() {

        getContentPane().setBackground(Color.WHITE);
        setSize(new Dimension(600, 350));
        setTitle("Snippets Compilation");


        JLabel lblUncompiledSnippets = new JLabel("Following snippets cannot be compiled:");
        lblUncompiledSnippets.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));


        JButton btnClose = new JButton("Close");
        btnClose.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCloseAction();
            }
        });


        JButton btnStartQuanteditor = new JButton("Start QuantEditor");
        btnStartQuanteditor.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnStartQuanteditor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnStartQuanteditorAction();
            }
        });


        JScrollPane scrollPane = new JScrollPane();

        chckbxDontShowNext = new JCheckBox("Don't show next time");
        chckbxDontShowNext.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        chckbxDontShowNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chckbxDontShowNextAction();
            }
        });


        GroupLayout groupLayout = new GroupLayout(getContentPane());
        // The checkbox sits on the left, and a stretchable gap of at least 236 pixels pushes both
        // buttons to the right edge. Close keeps a fixed width of 70, while the scroll pane and
        // the label's trailing gap take up any extra width.
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(groupLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(groupLayout.createSequentialGroup()
                                                .addGap(4)
                                                .addComponent(chckbxDontShowNext)
                                                .addPreferredGap(ComponentPlacement.RELATED, 236, Short.MAX_VALUE)
                                                .addComponent(btnStartQuanteditor)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap())
                                        .addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
                                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 562, Short.MAX_VALUE)
                                                .addGap(12))
                                        .addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
                                                .addComponent(lblUncompiledSnippets, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap(339, Short.MAX_VALUE))))
        );
        // The scroll pane is the only vertically stretchable component (preferred height 201), so
        // a taller dialog grows the snippet list. The checkbox and both buttons share one baseline
        // row.
        groupLayout.setVerticalGroup(
                groupLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(groupLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lblUncompiledSnippets)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(chckbxDontShowNext)
                                        .addComponent(btnClose)
                                        .addComponent(btnStartQuanteditor))
                                .addGap(8))
        );


        // The text area is created after the layout but still appears, because it goes inside
        // scrollPane, which the layout already holds.
        textArea = new JTextArea();
        textArea.setEditable(false);
        scrollPane.setViewportView(textArea);
        getContentPane().setLayout(groupLayout);
    }
}
