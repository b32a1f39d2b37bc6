/*
 * Shows a modal dialog where the user picks an output directory and stores it as the
 * "OutputDirectory.Path" setting. The constructor builds the components and then fills a read-only
 * text field with the stored value, or with the settings default if none is stored. The Select
 * button changes that field through a directory chooser. Save refuses an empty field, writes the
 * trimmed path, fires a "ReloadData" change event through the global events singleton and closes
 * the dialog. Cancel closes it without writing anything.
 */
package com.sysarex.plugin.Function.impl.TDDOptions;

import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.snippets.TDDSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptionsDialog extends JDialog {

	public final static Logger Log = LoggerFactory.getLogger("OptionsDialog");

	/**
	 * Holds the path on screen; loadLastSettings and the directory chooser write it, and
	 * saveSettings and the chooser read it.
	 */
	private JTextField textFieldOutputDirectory;

	public OptionsDialog() {
		// Must come before loadLastSettings, because initComponents creates the text field that
		// loadLastSettings writes into.
		initComponents();

		setTitle("Settings Dialog");
		setSize(new Dimension(680, 400));
		setLocationRelativeTo(MainApp.getFrame());
		// Being modal, a caller's setVisible(true) blocks until one of the button handlers calls
		// dispose.
		setModal(true);

		loadLastSettings();
	}

	// LOAD
	//============================================================================

	private void loadLastSettings() {
		// The key must match the one in saveSettings, or a saved path would never be read back.
		this.textFieldOutputDirectory.setText(TDDSettings.getValue("OutputDirectory.Path", TDDSettings.DEFAULT_OUTPUT_DIRECTORY_PATH));
	}

	// SAVE
	//============================================================================

	private void saveSettings() {
		// Only the trimmed text is stored, so a field holding " D:/out " saves "D:/out".
		TDDSettings.setValue("OutputDirectory.Path", this.textFieldOutputDirectory.getText().trim());
	}

	// UI COMPONENTS BUTTONS
	//============================================================================

	private void btnCancelAction(ActionEvent e) {
		// Nothing is written, so a directory picked with Select but not saved is dropped.
		this.dispose();
	}

	/**
	 * Order matters: the setting is written before the event fires, so any handler of "ReloadData"
	 * that reads the settings already sees the new path.
	 */
	private void btnSaveAction(ActionEvent e) {
		// check for correct input
		if(this.textFieldOutputDirectory.getText().isEmpty()) {
			// The early return keeps the dialog open and leaves the stored setting as it was.
			JOptionPane.showMessageDialog(MainApp.getFrame(), "The output directory is not selected.", "Settings error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		saveSettings();

		// notify others
		final SQGlobalEvents globalEvents = SQGlobalEvents.getInstance();
		globalEvents.callChangeEvent("ReloadData");

		this.dispose();
	}

	private void btnSelectDirAction(ActionEvent e) {
		String dataPath = textFieldOutputDirectory.getText();  //get the current path
		// The chooser opens at whatever directory the field currently shows.
		final JFileChooser chooser = new JFileChooser(new File(dataPath));

		chooser.setCurrentDirectory(new File(dataPath));
		// With directories only and no all-files filter, ordinary files cannot be chosen.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle("Select directory");
		chooser.setAcceptAllFileFilterUsed(false);

		// If the chooser is cancelled or closed, the field keeps its previous path.
		if(chooser.showOpenDialog(OptionsDialog.this) == JFileChooser.APPROVE_OPTION) {
			this.textFieldOutputDirectory.setText(chooser.getSelectedFile().getAbsolutePath());
		} 
	}

	// COMPILED UI PART
	//============================================================================

	private void initComponents() {
		getContentPane().setBackground(Color.WHITE);

		JPanel panel = new JPanel();
		panel.setBorder(JTBorderFactory.createTitleBorder("Output directory"));

		JButton btnSave = new JButton("Save");
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnSaveAction(e);
			}
		});

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnCancelAction(e);
			}
		});

		// The titled panel spans the top at a fixed height of 93. Cancel and Save, each 100 wide,
		// sit at the bottom right, and the gap between them and the panel grows with the window.
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(groupLayout.createSequentialGroup()
										.addGap(9)
										.addComponent(panel, GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE))
								.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
										.addContainerGap(448, Short.MAX_VALUE)
										.addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap())
				);
		groupLayout.setVerticalGroup(
				groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(panel, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, 224, Short.MAX_VALUE)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnSave)
								.addComponent(btnCancel))
						.addContainerGap())
				);


		JLabel lblOutputDirectory = new JLabel("Data output directory");
		this.textFieldOutputDirectory = new JTextField();
		// This text is replaced by loadLastSettings, which the constructor calls after
		// initComponents.
		this.textFieldOutputDirectory.setText("C:/Program Files/eclipse/tickdata");
		// Because the field is read-only, the Select button is the only way to change the path.
		this.textFieldOutputDirectory.setEditable(false);
		this.textFieldOutputDirectory.setColumns(10);
		JButton btnSelectDir = new JButton("Select");
		btnSelectDir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnSelectDirAction(e);
			}
		});

		// Inside the panel, the label sits above the text field. The text field stretches
		// sideways, and the Select button beside it stays 67 wide.
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.TRAILING)
				.addGroup(Alignment.LEADING, gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblOutputDirectory, GroupLayout.PREFERRED_SIZE, 207, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel.createSequentialGroup()
							.addComponent(textFieldOutputDirectory, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnSelectDir, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(10)
					.addComponent(lblOutputDirectory)
					.addPreferredGap(ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(textFieldOutputDirectory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnSelectDir))
					.addContainerGap())
		);
		panel.setLayout(gl_panel);
		getContentPane().setLayout(groupLayout);
	}	

}
