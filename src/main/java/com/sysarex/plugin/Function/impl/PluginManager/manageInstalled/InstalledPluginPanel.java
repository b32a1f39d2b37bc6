/*
 * Draws one row of the installed-plugins list for a single SQPlugin, with a plugin icon on the
 * left, name, short description, license, author, category and version in the middle, and an
 * enable checkbox on the right. The constructor fills the labels from SQPluginManager once. A user
 * click on the checkbox writes the enabled flag to the database, while setSelected, used by the
 * owning list, only changes the box and its look. chckbxSelectAction is the one place that greys
 * the row out or lights it up. The more link opens a details dialog with the plugin's long
 * description.
 */
package com.sysarex.plugin.Function.impl.PluginManager.manageInstalled;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.settings.SQCoreConst;
import com.sysarex.plugin.Function.impl.PluginManager.manageUpdates.PluginManagerDetailsDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class InstalledPluginPanel extends JPanel {

	private JLabel lblName;
	private JLabel lblShortDesc;
	private JLabel lblPlugin;
	private JLabel lblAuthor;
	private JLabel lblVersion;
	private JLabel lblLicense;
	private JLabel lblDetails;
	private JCheckBox chckbxSelect;
	private JLabel lblCategory;
	private JLabel lblAuthorLbl;
	private JLabel lblCategoryLbl;
	private JLabel lblLicenseLbl;

	protected SQPlugin plugin;
	private JPanel infoPanel;
	private JLabel lblVersionLbl;

	public boolean isSelected() {
		return chckbxSelect.isSelected();
	}

	/**
	 * Sets the box from outside, for example from stored settings, and refreshes the row's look.
	 * JCheckBox.setSelected fires no ActionEvent, so nothing is written back to the database.
	 */
	public void setSelected(boolean sel) {
		chckbxSelect.setSelected(sel);
		chckbxSelectAction();
	}

	public SQPlugin getPlugin() {
		return plugin;
	}

	/**
	 * Create the panel.
	 */
	public InstalledPluginPanel(SQPlugin plugin) {
		this.plugin = plugin;
		// The components must exist before the labels below get their text, so this call comes
		// first.
		initComponents();
		// With no long description the more link is hidden, since the details dialog would have
		// nothing to show.
		if (SQPluginManager.getPluginLongDesc(plugin).equals("")) {
			this.lblDetails.setVisible(false);
		}

		lblName.setText(SQPluginManager.getPluginName(plugin));
		lblShortDesc.setText(SQPluginManager.getPluginShortDesc(plugin));
		lblAuthor.setText(SQPluginManager.getPluginAuthor(plugin));
		int ver = SQPluginManager.getPluginVersion(plugin);
		// A version of 0 shows the application's own version instead; any other number is
		// formatted by SQCoreConst.formatVersion.
		lblVersion.setText(ver == 0 ? MainApp.printAppVersion() : SQCoreConst.formatVersion(ver));
		lblLicense.setText(SQPluginManager.getLicense(plugin));
		lblCategory.setText(SQPluginManager.getPluginCategory(plugin));

		// Mandatory plugins are shown checked and the box is disabled, so the user can't switch
		// them off from this row.
		if (SQPluginManager.isPluginMandatory(plugin)) {
			this.chckbxSelect.setSelected(true);
			this.chckbxSelect.setEnabled(false);
		}
	}

	private void showDetails() {
		PluginManagerDetailsDialog dlg = new PluginManagerDetailsDialog(SQPluginManager.getPluginName(this.plugin), SQPluginManager.getPluginLongDesc(this.plugin));
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Toggles the box text, the bold font and the enabled state of the icon and of every field and
	 * caption label together. lblDetails is left out, so the more link stays clickable on a
	 * disabled row.
	 */
	private void chckbxSelectAction() {
		if (this.chckbxSelect.isSelected()) {
			this.chckbxSelect.setText(L.t("Enabled"));
			this.chckbxSelect.setFont(new Font("Tahoma", Font.BOLD, 11));
			this.lblPlugin.setEnabled(true);
			this.lblName.setEnabled(true);
			this.lblShortDesc.setEnabled(true);
			this.lblAuthor.setEnabled(true);
			this.lblVersion.setEnabled(true);
			this.lblLicense.setEnabled(true);
			this.lblCategory.setEnabled(true);
			this.lblAuthorLbl.setEnabled(true);
			this.lblVersionLbl.setEnabled(true);
			this.lblLicenseLbl.setEnabled(true);
			this.lblCategoryLbl.setEnabled(true);
		} else {
			this.chckbxSelect.setText(L.t("Enable  "));
			this.chckbxSelect.setFont(new Font("Tahoma", Font.PLAIN, 11));
			this.lblPlugin.setEnabled(false);
			this.lblName.setEnabled(false);
			this.lblShortDesc.setEnabled(false);
			this.lblAuthor.setEnabled(false);
			this.lblVersion.setEnabled(false);
			this.lblLicense.setEnabled(false);
			this.lblCategory.setEnabled(false);
			this.lblAuthorLbl.setEnabled(false);
			this.lblVersionLbl.setEnabled(false);
			this.lblLicenseLbl.setEnabled(false);
			this.lblCategoryLbl.setEnabled(false);
		}
	}

	private void initComponents() {
		this.setOpaque(false);
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		setBorder(new LineBorder(new Color(128, 128, 128)));

		lblPlugin = new JLabel(new ImageIcon(InstalledPluginPanel.class.getResource("/com/sysarex/plugin/Function/impl/PluginManager/plugin.gif")));
		lblPlugin.setHorizontalTextPosition(SwingConstants.CENTER);
		lblPlugin.setText(" ");
		chckbxSelect = new JCheckBox(L.t("Enable"));
		chckbxSelect.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Only user clicks reach this listener. The enabled state is stored under the plugin's
		// key, then the row's look is refreshed.
		chckbxSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				MainApp.getDb().setPluginEnabled(SQPluginManager.getPluginKey(plugin), chckbxSelect.isSelected());
				chckbxSelectAction();
			}
		});

		infoPanel = new JPanel();
		// infoPanel uses absolute positions, so its preferred size is set by hand. The height of
		// 75 covers the lowest labels at y 55 with height 14 (bottom at 69), and the width of 10
		// does not matter because BorderLayout.CENTER stretches the panel.
		infoPanel.setPreferredSize(new Dimension(10, 75));
		infoPanel.setOpaque(false);
		infoPanel.setLayout(null);
		lblName = new JLabel("N/A");
		lblName.setBounds(6, 6, 333, 14);
		infoPanel.add(lblName);
		lblName.setFont(new Font("Tahoma", Font.BOLD, 12));

		lblShortDesc = new JLabel("N/A");
		lblShortDesc.setBounds(6, 22, 200, 14);
		infoPanel.add(lblShortDesc);
		lblShortDesc.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblAuthorLbl = new JLabel("Author:");
		lblAuthorLbl.setBounds(6, 55, 47, 14);
		infoPanel.add(lblAuthorLbl);
		lblAuthorLbl.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblAuthor = new JLabel("N/A");
		lblAuthor.setBounds(51, 55, 100, 14);
		infoPanel.add(lblAuthor);
		lblAuthor.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblCategory = new JLabel("N/A");
		lblCategory.setBounds(214, 55, 184, 14);
		infoPanel.add(lblCategory);
		lblCategory.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblCategoryLbl = new JLabel("Category:");
		lblCategoryLbl.setBounds(157, 55, 60, 14);
		infoPanel.add(lblCategoryLbl);
		lblCategoryLbl.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblDetails = new JLabel(L.tHtml("<u>more</u>"));
		lblDetails.setBounds(227, 19, 40, 14);
		infoPanel.add(lblDetails);
		lblDetails.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblDetails.setForeground(Color.BLUE);
		lblDetails.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDetails.setHorizontalAlignment(SwingConstants.CENTER);

		lblVersionLbl = new JLabel("Version:");
		lblVersionLbl.setBounds(406, 55, 47, 14);
		infoPanel.add(lblVersionLbl);
		lblVersionLbl.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblVersion = new JLabel("N/A");
		lblVersion.setBounds(450, 55, 60, 14);
		infoPanel.add(lblVersion);
		lblVersion.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblLicenseLbl = new JLabel("License:");
		lblLicenseLbl.setBounds(6, 40, 47, 14);
		infoPanel.add(lblLicenseLbl);
		lblLicenseLbl.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblLicense = new JLabel("N/A");
		lblLicense.setBounds(51, 40, 400, 14);
		infoPanel.add(lblLicense);
		lblLicense.setFont(new Font("Tahoma", Font.PLAIN, 11));
		// Clicking the more link opens the details dialog, placed relative to this row.
		lblDetails.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showDetails();
			}
		});

		add(infoPanel, BorderLayout.CENTER);
		add(lblPlugin, BorderLayout.WEST);
		add(chckbxSelect, BorderLayout.EAST);
	}
}
