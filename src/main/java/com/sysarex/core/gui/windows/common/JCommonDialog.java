/*
 * Wraps a JCommonPanel in a dialog with a right-aligned button row below it. OK and Cancel forward
 * to the panel's okPressed and cancelPressed. A Help button, created hidden, runs an external
 * viewer on the help file and topic given to the topic/file constructor. Every constructor stores
 * the panel before calling init, which links the panel back to the dialog and builds the layout.
 * Only after that does it position the dialog relative to its owner or component, once the
 * dialog's size is known.
 */
package com.sysarex.core.gui.windows.common;

import com.sysarex.lib.language.L;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Common dialog with options [OK] and [Cancel]
 */
public class JCommonDialog extends JDialog {
	
	/**
	 * Assigned in each constructor before init runs, because init reads it to link the panel and
	 * wire the button handlers.
	 */
	public final JCommonPanel contentPanel;
	
	private JButton okButton;
	private JButton cancelButton;
	private JButton btnHelp;
	/**
	 * Help file path and topic name, read by openHelp only when Help is clicked, so the topic/file
	 * constructor can set them after init; while file is null, Help does nothing.
	 */
	private String topic, file;
	
	public JCommonDialog(JCommonPanel contentPanel, JFrame parent, boolean modal, String title, int w, int h) {
		this(contentPanel, parent, modal, title, w, h, false);
	}

	/**
	 * Create the dialog.
	 */
	public JCommonDialog(JCommonPanel contentPanel, JDialog parent,
			boolean modal, String title, int w, int h, boolean onlyOneButton) {
		super(parent, modal);
		file = null;
		
		this.contentPanel = contentPanel;
		init(modal, title, w, h, onlyOneButton);
		setLocationRelativeTo(parent);
	}
	
	public JCommonDialog(JCommonPanel contentPanel, JCommonDialog parent,
			boolean modal, String title, int w, int h, boolean onlyOneButton) {
		super(parent, modal);
		this.contentPanel = contentPanel;
		init(modal, title, w, h, onlyOneButton);
		setLocationRelativeTo(parent);
	}

	public JCommonDialog(JCommonPanel contentPanel, JFrame parent,
			boolean modal, String title, int w, int h, boolean onlyOneButton) {
		super(parent, modal);
		this.contentPanel = contentPanel;
		init(modal, title, w, h, onlyOneButton);
		setLocationRelativeTo(parent);
	}
	
	public JCommonDialog(JCommonPanel contentPanel, Window window,
			boolean modal, String title, int w, int h, boolean onlyOneButton) {
		// The owner is taken as a generic Window, so modality is applied separately through
		// setModal.
		super(window);
		this.contentPanel = contentPanel;
		setModal(modal);
		init(modal, title, w, h, onlyOneButton);
		setLocationRelativeTo(window);
	}
	
	public JCommonDialog(JCommonPanel contentPanel, Component comp,
			boolean modal, String title, int w, int h, boolean onlyOneButton) {
		// No owner is passed here; the component only serves to position the dialog.
		this.contentPanel = contentPanel;
		setModal(modal);
		init(modal, title, w, h, onlyOneButton);
		setLocationRelativeTo(comp);
	}
	
	public JCommonDialog(JCommonPanel contentPanel, JFrame frame, boolean modal, String title, int w, int h, String topic, String file) {
		this(contentPanel, frame, modal, title, w, h, false);
		this.topic = topic;
		this.file = file;
	}

	private void init(boolean modal, String title, int w, int h, boolean onlyOneBtn) {
		contentPanel.setDialog(this);
		setTitle(title);
		setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		// The 100,100 origin is replaced when the constructor calls setLocationRelativeTo; only
		// the width and height last.
		setBounds(100, 100, w, h);
		getContentPane().setLayout(new BorderLayout());
		contentPanel
				.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton(L.t("OK"));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						contentPanel.okPressed();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
			}
			{
				cancelButton = new JButton(L.t("Cancel"));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						contentPanel.cancelPressed();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
			
			{
				btnHelp = new JButton("Help"); 
				btnHelp.setVisible(false);
				
				btnHelp.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						openHelp();						
					}
				});
				buttonPane.add(btnHelp);
			}
			
			// With one button, OK is hidden and Cancel is relabelled Close, so closing still goes
			// through the panel's cancelPressed.
			if (onlyOneBtn) {
				okButton.setVisible(false);
				cancelButton.setText(L.t("Close"));
			}
		}
	}

	protected void openHelp() {
		if (file==null) return;
		
		File f = new File(file);
	
		try {
			// Example: file help.chm and topic intro give the argument <absolute
			// path>/help.chm::/intro.htm; a launch failure is only printed, not passed on.
			Runtime.getRuntime().exec(new String[] { "KeyHH.EXE", "-gb", f.getAbsolutePath() + "::/" + topic + ".htm" });
		} catch (IOException e1) {
			e1.printStackTrace();
		}				
	}

	/**
	 * Only OK and Cancel change; the Help button keeps its state.
	 */
	public void setButtonsEnabled(boolean enabled) {
		okButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

	
}
