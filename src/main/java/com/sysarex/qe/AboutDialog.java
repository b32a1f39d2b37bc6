package com.sysarex.qe;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.LineBorder;

/**
 * About dialog
 * 
 *
 */
public class AboutDialog extends JDialog {

	/**
	 * White panel with a black line border that fills the dialog; since the dialog is undecorated,
	 * this border is the visible edge of the box.
	 */
	private final JPanel contentPanel = new JPanel();
	
	private JButton btnMiddle;
	
	private JLabel lblHomepage;
	private JLabel lblGetSupport;
	
	private int mode;
	
	/**
	 * Create the dialog.
	 */
	public AboutDialog(Frame parent) {
		// TOOLKIT_MODAL blocks every window of the same toolkit, not only the parent frame, while
		// the dialog is showing.
		super(parent, Dialog.ModalityType.TOOLKIT_MODAL);

		// Must run before the dialog becomes displayable, because Swing refuses to change
		// decoration after that, so it comes before any layout or showing.
		this.setUndecorated(true);		
		
		initComponents();
		this.setIconImage(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/about.png")).getImage());
		
		// Centres the fixed 470 x 280 box on the screen: on a 1920 x 1080 screen x = (1920 - 470)
		// / 2 = 725 and y = (1080 - 280) / 2 = 400. This overrides the 100, 100 position set in
		// initComponents().
		int width = 470;
		int height = 280;

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (screen.width - width) / 2;
		int y = (screen.height - height) / 2;
		this.setBounds(x, y, width, height);				
	}

	private void initComponents() {		
		setBounds(100, 100, 470, 280);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		JLabel splashImg = new JLabel(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/about.png")));
		// Banner uses the same resource as the window icon; the layout passes PREFERRED_SIZE as
		// minimum and maximum, so it stays at this 450 x 150 size.
		splashImg.setPreferredSize(new Dimension(450, 150));					

		JLabel lblGeneticBuilderVersion = new JLabel("Vendor QuantEditor version " + MainApp.printAppVersion());
		lblGeneticBuilderVersion.setFont(new Font("Tahoma", Font.BOLD, 11));

		JLabel lblcCopyrightEclipse = new JLabel("(c) Copyright Vendor.example 2015.  All rights reserved.");
				
		// homepage link	
		lblHomepage  = new JLabel("Homepage");
		// Clicking opens the homepage address in the system browser, parented to the frame from
		// MainApp.getFrame(); the hand cursor and dark-blue bold text make the plain label act as
		// a link.
		lblHomepage.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						SQUtils.openUrlInDefaultWebBrowser("www.vendor.example/",MainApp.getFrame());
					}
				});
		lblHomepage.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblHomepage.setForeground(new Color(0, 0, 153));
		lblHomepage.setFont(new Font("Tahoma", Font.BOLD, 11));		
		
		lblGetSupport = new JLabel("Get Support");
		// Same link styling as the homepage label, but it opens the contact page.
		lblGetSupport.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				SQUtils.openUrlInDefaultWebBrowser("www.vendor.example/contact", MainApp.getFrame());
			}
		});

		lblGetSupport.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblGetSupport.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblGetSupport.setForeground(new Color(0, 0, 153));
		
		btnMiddle = new JButton("Close");						
		// Delegates to the protected btnMiddleClicked() so a subclass can change what Close does
		// without rewiring the button.
		btnMiddle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnMiddleClicked();
			}
		});
		btnMiddle.setActionCommand("OK");				
		
		
		

		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		// Horizontally, the version label sits on the left, and a gap of preferred 35 px that may
		// grow without limit pushes Homepage and Get Support to the right, 18 px apart. The Close
		// button is held at 140 px wide.
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_contentPanel.createSequentialGroup()
									.addComponent(lblGeneticBuilderVersion)
									.addPreferredGap(ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
									.addComponent(lblHomepage)
									.addGap(18)
									.addComponent(lblGetSupport))
								.addGroup(Alignment.LEADING, gl_contentPanel.createParallelGroup(Alignment.TRAILING)								
									.addComponent(btnMiddle, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblcCopyrightEclipse)))
							.addPreferredGap(ComponentPlacement.RELATED))
						.addComponent(splashImg, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(398))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(7)					
					.addComponent(splashImg, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)					
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblGeneticBuilderVersion)
						.addComponent(lblGetSupport)						
						.addComponent(lblHomepage))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblcCopyrightEclipse)
					.addPreferredGap(ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
					.addComponent(btnMiddle)					
					.addContainerGap())
		);
		contentPanel.setLayout(gl_contentPanel);
	}
	

			
	/**
	 * Disposing frees the dialog's native resources and returns control to the code that called
	 * setVisible(true).
	 */
	protected void btnMiddleClicked()	{	
		dispose();
	}

	protected void continueTrial() {		
		dispose();
	}
}
