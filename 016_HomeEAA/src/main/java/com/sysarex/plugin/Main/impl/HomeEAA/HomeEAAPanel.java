/*
 * Builds a home screen of absolutely positioned Swing components: two columns of up to eight
 * clickable recent-file rows (opened and saved), a license section, web link labels and a JVMView
 * memory display. Each row label is paired by index with a path slot in openedPaths or savedPaths,
 * and the update methods fill both from RecentFilesAndPaths and hide unused rows. Clicking a row
 * finds its index by identity, checks that the file exists and hands it to a ReportsLoader.
 * changeEvent refreshes the matching list or the license text when load, save or license events
 * arrive.
 */
package com.sysarex.plugin.Main.impl.HomeEAA;

import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.gui.panels.JVMView;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.RecentFilesAndPaths;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.core.ReportsLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeEAAPanel extends TaskPanelEAA {
	
	/** Logger for this class */
	public static final Logger Log = LoggerFactory.getLogger("HomeEAAPanel");

	private JLabel lblLicense;
	private JLabel lblUpdateLicense;
	private JButton btnGetFullVersion;
	
	/**
	 * Parallel to lblOpened and lblSaved: slot i holds the full path behind label i. Slots past
	 * the current list size keep their old values, but their labels are hidden, so those values
	 * cannot be reached by a click.
	 */
	private String[] openedPaths = new String[8];
	private String[] savedPaths = new String[8];
	private JLabel[] lblOpened = new JLabel[8];
	private JLabel[] lblSaved = new JLabel[8];
	/**
	 * linkColor is used for the fixed web links and linkColorLight for the recent-file rows.
	 */
	private Color linkColor = new Color(0, 102, 255);
	private Color linkColorLight = new Color(100, 149, 237);

	/**
	 * One loader instance serves every import started from this panel.
	 */
	private ReportsLoader loader = new ReportsLoader();

	/**
	 * initComponents must run first, because the two update methods and printLicense write into
	 * labels and the button that it creates; calling them earlier would hit null fields.
	 */
	public HomeEAAPanel(String title) {
		super(title, false);

		initComponents(); // init all swing components
		updateRecentlyLoadedFiles();
		updateRecentlySavedFiles();
		printLicense();
	}

	/**
	 * Free edition shows the upgrade button and a plain label; otherwise the button is hidden and
	 * the label names the license owner through the translated format string.
	 */
	private void printLicense() {
		if (MainApp.isItFreeVersion()) {
			btnGetFullVersion.setVisible(true);
			btnGetFullVersion.setText(L.t("Get Pro version"));
			
			lblLicense.setText(L.t("Free"));
		}
		else {
			btnGetFullVersion.setVisible(false);
			lblLicense.setText(String.format(L.t("Pro license - Licensed to: %s"), MainApp.getLicenseOwner()));
		}
	}
	
	public void load() {
	}

	public void initForNewResult() {
	}

	public void loadSettings() {
	}

	public void applySettings() {
	}

	public void reloadCustomClasses() {		
	}

	private void openAbout() {
		MainApp.openAboutDialog(true);
	}
	
	private void initComponents() {
		setBackground(Color.WHITE);
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		add(panel, BorderLayout.CENTER);
		
		JPanel openedFilesStrip = new JPanel();
		// Vertical bar beside the opened-file rows, spanning y 82 to 250, which covers all eight
		// rows.
		openedFilesStrip.setBounds(25, 82, 10, 168);
		
		JLabel lblLastOpened = new JLabel(L.t("Last 8 opened files"));
		lblLastOpened.setForeground(UIManager.getColor("MenuItem.disabledForeground"));
		lblLastOpened.setBounds(43, 59, 236, 17);
		lblLastOpened.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		
		// Rows are 21 pixels apart starting at y 85, so the last row (i = 7) sits at 232 and ends
		// at 247 with its 15-pixel height, inside the strip.
		for (int i = 0; i < 8; i++) {
			// This initial text is replaced, or the label hidden, by updateRecentlyLoadedFiles,
			// which the constructor calls right after initComponents.
			lblOpened[i] = new JLabel("<html><u>C:/Program Files/Some directory/Results/<b>Strategy1234.str</b></u></html>");
			lblOpened[i].setVerticalAlignment(SwingConstants.TOP);
			lblOpened[i].setForeground(linkColorLight);
			lblOpened[i].setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			lblOpened[i].setBounds(45, 85 + i * 21, 332, 15);
			lblOpened[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			lblOpened[i].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					recentOpenedFile(e);
				}
			});
			panel.add(lblOpened[i]);
		}
		// With no layout manager, the setBounds calls decide every position and size. Setting it
		// after the rows were added is fine, because layout is only applied when the panel is
		// validated.
		panel.setLayout(null);
		panel.add(lblLastOpened);
		panel.add(openedFilesStrip);
		
		JLabel lblLastClosedFiles = new JLabel(L.t("Last 8 saved files"));
		lblLastClosedFiles.setForeground(UIManager.getColor("MenuItem.disabledForeground"));
		lblLastClosedFiles.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		lblLastClosedFiles.setBounds(417, 59, 183, 17);
		panel.add(lblLastClosedFiles);
		
		JPanel savedFilesStrip = new JPanel();
		// Placed at the left of the saved-files rows, matching openedFilesStrip on the other column.
		savedFilesStrip.setBounds(399, 82, 10, 168);
		panel.add(savedFilesStrip);
		
		// Same row geometry as the opened column, shifted to x 419; clicks go to recentSavedFile.
		for (int i = 0; i < 8; i++) {
			lblSaved[i] = new JLabel("<html><u>C:/Program Files/Some directory/Results/<b>Strategy1234.str</b></u></html>");
			lblSaved[i].setVerticalAlignment(SwingConstants.TOP);
			lblSaved[i].setForeground(linkColorLight);
			lblSaved[i].setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			lblSaved[i].setBounds(419, 85 + i * 21, 332, 15);
			lblSaved[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			lblSaved[i].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					recentSavedFile(e);
				}
			});
			panel.add(lblSaved[i]);
		}

		JPanel licenseStrip = new JPanel();
		licenseStrip.setBounds(399, 298, 10, 104);
		panel.add(licenseStrip);
		
		JLabel lblLicenseTitle = new JLabel(L.t("License"));
		lblLicenseTitle.setForeground(UIManager.getColor("MenuItem.disabledForeground"));
		lblLicenseTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		lblLicenseTitle.setBounds(417, 274, 130, 17);
		panel.add(lblLicenseTitle);
		
		// The icon is loaded as a classpath resource and drawn to the left of the license text
		// that printLicense later sets.
		lblLicense = new JLabel(L.t("License"), new ImageIcon(HomeEAA.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/license.gif")), SwingConstants.LEFT);
		lblLicense.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblLicense.setBounds(417, 298, 393, 28);
		panel.add(lblLicense);
		
		// Text and visibility are overwritten by printLicense; a click opens the product web page.
		btnGetFullVersion = new JButton(L.t("Get full version"));
		btnGetFullVersion.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		btnGetFullVersion.setBounds(600, 298, 151, 28);
		btnGetFullVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openWebpage();
			}
		});
		panel.add(btnGetFullVersion);
		
		// L.tHtml is used here so that the translated text keeps its underline markup, making the
		// label look like a link.
		lblUpdateLicense = new JLabel(L.tHtml("<u>Update license</u>"), new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/license.gif")), SwingConstants.LEFT);
		lblUpdateLicense.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblUpdateLicense.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblUpdateLicense.setBounds(417, 337, 334, 28);
		lblUpdateLicense.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openAbout();
			}
		});
		panel.add(lblUpdateLicense);
		
		JLabel lblLinks = new JLabel(L.t("Links"));
		lblLinks.setForeground(UIManager.getColor("MenuItem.disabledForeground"));
		lblLinks.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		lblLinks.setBounds(43, 274, 130, 17);
		panel.add(lblLinks);
		
		JPanel linksStrip = new JPanel();
		linksStrip.setBounds(25, 298, 10, 104);
		panel.add(linksStrip);
		
		JLabel lblWebsite = new JLabel(L.t("SysaRex website"), new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/link.gif")), SwingConstants.LEFT);
		lblWebsite.setForeground(linkColor);
		lblWebsite.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblWebsite.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openLink(1);
			}
		});
		lblWebsite.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblWebsite.setBounds(43, 298, 306, 28);
		panel.add(lblWebsite);
		
		JLabel lblDocumentation = new JLabel(L.t("Documentation"), new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/link.gif")), SwingConstants.LEFT);
		lblDocumentation.setForeground(linkColor);
		lblDocumentation.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblDocumentation.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblDocumentation.setBounds(43, 337, 306, 27);
		lblDocumentation.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openLink(2);
			}
		});
		panel.add(lblDocumentation);
		
		// Memory display placed below both columns, spanning the full 726-pixel content width.
		JVMView jvmView = new JVMView(L.t("Memory consumption"));
		jvmView.setBounds(25, 435, 726, 175);
		panel.add(jvmView);
		
		JLabel lblForum = new JLabel(L.t("Forum"), new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/link.gif")), SwingConstants.LEFT);
		lblForum.setForeground(linkColor);
		lblForum.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblForum.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblForum.setBounds(43, 375, 306, 27);
		lblForum.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openLink(3);
			}
		});
		panel.add(lblForum);
		
		JLabel lblSuggestFeatureReport = new JLabel(L.t("Suggest feature / Report bug"), new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/link.gif")), SwingConstants.LEFT);
		lblSuggestFeatureReport.setForeground(linkColor);
		lblSuggestFeatureReport.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblSuggestFeatureReport.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblSuggestFeatureReport.setBounds(417, 376, 306, 27);
		lblSuggestFeatureReport.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openLink(4);
			}
		});
		panel.add(lblSuggestFeatureReport);
		
		JLabel lblWelcome = new JLabel(L.t("Welcome to Quant Analyzer"));
		lblWelcome.setVerticalAlignment(SwingConstants.BOTTOM);
		lblWelcome.setForeground(new Color(128, 128, 128));
		lblWelcome.setFont(new Font("Arial Unicode MS", Font.BOLD, 19));
		lblWelcome.setBounds(43, 11, 306, 37);
		panel.add(lblWelcome);

		// Each clear label empties one stored list and then redraws its column.
		JLabel clearOpenedHistory = new JLabel(L.tHtml("<u>Clear history</u>"));
		clearOpenedHistory.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				clearOpenedHistory();
			}
		});
		clearOpenedHistory.setHorizontalAlignment(SwingConstants.RIGHT);
		clearOpenedHistory.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		clearOpenedHistory.setForeground(Color.GRAY);
		clearOpenedHistory.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		clearOpenedHistory.setBounds(256, 61, 130, 17);
		panel.add(clearOpenedHistory);

		JLabel clearClosedHistory = new JLabel(L.tHtml("<u>Clear history</u>"));
		clearClosedHistory.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		clearClosedHistory.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				clearClosedHistory();
			}
		});
		clearClosedHistory.setHorizontalAlignment(SwingConstants.RIGHT);
		clearClosedHistory.setForeground(Color.GRAY);
		clearClosedHistory.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		clearClosedHistory.setBounds(621, 59, 130, 17);
		panel.add(clearClosedHistory);
	}

	protected void openWebpage() {
		SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example/quantanalyzer/", this);
	}

	/**
	 * The refresh is needed after clearing; otherwise the labels would still show the removed
	 * entries and stay clickable.
	 */
	protected void clearClosedHistory() {
		RecentFilesAndPaths.clearRecentlySavedFiles();
		updateRecentlySavedFiles();
	}

	protected void clearOpenedHistory() {
		RecentFilesAndPaths.clearRecentlyLoadedFiles();
		updateRecentlyLoadedFiles();
	}

	/**
	 * The event source is matched by reference against lblSaved to find its index, then the path
	 * in the same slot of savedPaths is loaded. A source that matches no label does nothing.
	 */
	protected void recentSavedFile(MouseEvent e) {
		JLabel label = (JLabel) e.getSource();
		
		for (int i = 0; i < 8; i++) {
			if (label == lblSaved[i]) {
				loadFile(savedPaths[i]); // load saved
				return;
			}
		}
	}
	
	protected void recentOpenedFile(MouseEvent e) {
		JLabel label = (JLabel) e.getSource();
		
		for (int i = 0; i < 8; i++) {
			if (label == lblOpened[i]) {
				loadFile(openedPaths[i]); // load opened
				return;
			}
		}
	}

	
	/**
	 * A missing file only produces an error dialog on the main frame and nothing is imported. An
	 * existing file goes to loader.importReport, and the opened list is redrawn only when a
	 * LoadFinished change event arrives.
	 */
	private void loadFile(String path) {
		File file = new File(path);
		if (! file.exists()) {
			JOptionPane.showMessageDialog(MainApp.getFrame(),
					String.format(L.t("Cannot open file '%s'.\nIt seems the file doesn't exists."), path),
					L.t("Error opening file"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		loader.importReport(file);
	}
	
	/**
	 * Ids 1 to 4 match the website, documentation, forum and feedback labels; any other id opens
	 * nothing.
	 */
	protected void openLink(int id) {
		if (id == 1) SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example", this);
		else if (id == 2) SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example/doc/", this);
		else if (id == 3) SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example/forum/", this);
		else if (id == 4) SQUtils.openUrlInDefaultWebBrowser("http://tasks.vendor.example/projects/ea-analyzer", this);
	}

	/**
	 * The superclass handler runs first, then the event name picks which part of this panel to
	 * refresh; names not listed here change nothing on this panel.
	 */
	@Override
	public void changeEvent(String name, Object value) {
		super.changeEvent(name, value);
		
		if (name.equals("LoadFinished")) { // load file finished
			updateRecentlyLoadedFiles();
		}
		else if (name.equals("SaveFinished")) { // save file finished
			updateRecentlySavedFiles();
		}
		else if (name.equals("LicenseUpdated")) { // license was updated
			printLicense();
		}
	}

	/**
	 * Rebuilds the saved column from the stored list, filling labels in list order.
	 */
	private void updateRecentlySavedFiles() {
		// update recently saved files
		ArrayList<String> recentlySaved = RecentFilesAndPaths.getRecentlySavedFiles();
		// Only the first eight entries are shown: a list of 11 paths fills all rows, while a list
		// of 3 fills rows 0 to 2.
		int count = Math.min(recentlySaved.size(), 8);
		
		for (int i = 0; i < count; i++) {
			String filepath = recentlySaved.get(i);
			savedPaths[i] = filepath;
			lblSaved[i].setText(formatFilePath(filepath));
			lblSaved[i].setToolTipText(filepath);
			lblSaved[i].setVisible(true);
		}
		// hide others
		for (int i = count; i < 8; i++) {
			lblSaved[i].setVisible(false);
		}
	}

	/**
	 * Same procedure as updateRecentlySavedFiles, for the opened column and openedPaths.
	 */
	private void updateRecentlyLoadedFiles() {
		// update recently loaded files
		ArrayList<String> recentlyLoadedFiles = RecentFilesAndPaths.getRecentlyLoadedFiles();
		int count = Math.min(recentlyLoadedFiles.size(), 8);
		
		for (int i = 0; i < count; i++) {
			String filepath = recentlyLoadedFiles.get(i);
			openedPaths[i] = filepath;
			lblOpened[i].setText(formatFilePath(filepath));
			lblOpened[i].setToolTipText(filepath);
			lblOpened[i].setVisible(true);
		}
		// hide others
		for (int i = count; i < 8; i++) {
			lblOpened[i].setVisible(false);
		}
	}
	
	/**
	 * Shortens a path to about 56 visible characters and returns underlined HTML with the file
	 * name in bold. It keeps the file name whole where possible and cuts the directory part first.
	 */
	private String formatFilePath(String filepath) {
		int maxLength = 56;
		String path, file;
		
		// A backslash is searched only when no forward slash exists, so "C:/dir\a.str" splits at
		// the slash, into "C:/" and "dir\a.str".
		int index = filepath.lastIndexOf("/");
		if (index == -1) {
			index = filepath.lastIndexOf("\\");
		}
		if (index >= 0) {
			path = filepath.substring(0, index + 1);
			file = filepath.substring(index + 1, filepath.length());
		}
		else {
			path = "";
			file = filepath;
		}
		
		// A file name over 56 characters is cut to 56 and the directory is dropped entirely.
		if (file.length() > maxLength) {
			file = file.substring(0, maxLength);
			path = "";
		}
		else {
			// Four characters are reserved for the ".../" marker. For a 20-character name, diff is
			// 56 - 24 = 32, so a 40-character directory becomes its first 32 characters plus
			// ".../", giving 56 in total.
			int diff = maxLength - (4 + file.length());
			// Too little room remains for a useful directory fragment: a 50-character name gives
			// diff 2, and only the name is shown.
			if (diff < 5) {
				path = "";
			}
			else if (diff < path.length()) {
				String temp = path.substring(0, diff);
				path = temp + ".../";
			}
		}
		
		return "<html><u>" + path + "<b>" + file + "</b></u></html>";
	}

}
