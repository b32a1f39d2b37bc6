/*
 * Builds the home tab's content on an absolutely positioned panel: two columns of eight clickable
 * recent-file labels, a license area, external links, a supported-formats image and a memory view.
 * The constructor creates the widgets, then fills both recent-file columns from
 * RecentFilesAndPaths, then sets the license text. That order is required because the fill and
 * license methods write into labels and a button that initComponents creates. A click on a
 * recent-file label is mapped back to its slot index, and the stored path goes to a ReportsLoader
 * once the file is found on disk. changeEvent refreshes one list or the license area when the
 * matching global message arrives.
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
import java.awt.FlowLayout;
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
	
	public static final Logger Log = LoggerFactory.getLogger("HomeEAAPanel");
	
	private JLabel lblLicense;
	private JLabel lblUpdateLicense;
	private JButton btnGetFullVersion;

	/**
	 * Parallel to lblOpened and lblSaved by index: slot i holds the full path shown by label i.
	 * The update methods fill these arrays, and the click handlers read from them.
	 */
	private String openedPaths[] = new String[8];
	private String savedPaths[] = new String[8];
	private JLabel[] lblOpened = new JLabel[8];
	private JLabel[] lblSaved = new JLabel[8];
	/**
	 * linkColor is used for the fixed external links, and the lighter linkColorLight for the
	 * recent-file labels.
	 */
	private Color linkColor = new Color(0, 102, 255);
	private Color linkColorLight = new Color(100, 149, 237);
	/**
	 * One loader per panel, used by loadFile for every recent-file click.
	 */
	private ReportsLoader loader; 

	
	public HomeEAAPanel(String taskName) {
		super(taskName, false);
		// The loader is created before initComponents, so it already exists when any click handler
		// can run.
		loader = new ReportsLoader();
		initComponents();		
		updateRecentlyLoadedFiles();
		updateRecentlySavedFiles();
		
		printLicense();

	}
	
	/**
	 * In the free version the purchase button is shown and relabelled, and the license label reads
	 * "Free". Otherwise the button is hidden and the label names the license owner. Runs at
	 * construction and again on LicenseUpdated.
	 */
	private void printLicense() {
		
		if ( MainApp.isItFreeVersion() ) {
			btnGetFullVersion.setVisible(true);
			btnGetFullVersion.setText(L.t("Get Pro version"));
			lblLicense.setText(L.t("Free"));
		} else {
			btnGetFullVersion.setVisible(false);		
			lblLicense.setText(String.format(L.t("Pro license - Licensed to: %s"), MainApp.getLicenseOwner()));
		}
	}


	/**
	 * The following callbacks are left empty; the panel keeps no settings or per-result state.
	 */
	public void applySettings() {
	}

	public void loadSettings() {
	}

	public void load() {
	}

	public void initForNewResult() {
	}

	public void reloadCustomClasses() {
	}	

	
	private void openAbout() {
		MainApp.openAboutDialog(true);
	}

	private void initComponents() {
	   
		setBackground(Color.WHITE);
		    
	    JPanel mainPanel = new JPanel();
	    mainPanel.setBackground(Color.WHITE);
	    add(mainPanel, BorderLayout.CENTER);	    
		
		JPanel panel = new JPanel();
		// A 10-pixel-wide empty panel placed left of the opened-files column as a vertical bar.
		// The other strips below mirror it for the other sections.
		panel.setBounds(25, 82, 10, 168);
		
		
		
		
		JLabel lblLastOpened = new JLabel(L.t("Last 8 opened files"));
		lblLastOpened.setForeground(UIManager.getColor("MenuItem.disabledForeground"));
		lblLastOpened.setBounds(43, 59, 236, 17);
		lblLastOpened.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		
		for (int i = 0; i < 8; i++) {
    			  
			// The sample text is only a placeholder. updateRecentlyLoadedFiles replaces it or
			// hides the label right after construction.
			lblOpened[i] = new JLabel("<html><u>C:/Program Files/Some directory/Results/<b>Strategy1234.str</b></u></html>");
			lblOpened[i].setVerticalAlignment(SwingConstants.TOP);	    
			lblOpened[i].setForeground(linkColorLight);
			lblOpened[i].setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			// Rows are 21 pixels apart: slot 0 sits at y=85 and slot 7 at 85+7*21=232.
			lblOpened[i].setBounds(45, 85 + i * 21, 332, 15);
			lblOpened[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// Every label gets its own listener, but all of them call recentOpenedFile, which
			// finds the slot by comparing object identity.
			lblOpened[i].addMouseListener(new MouseAdapter() {
			 @Override
			 public void mouseClicked(MouseEvent e) {
				 recentOpenedFile(e); }});	    
			mainPanel.add(lblOpened[i]);
					  	
			}
		
		// With a null layout, the setBounds calls alone decide placement. This includes the labels
		// added before this line.
		mainPanel.setLayout(null);
		mainPanel.add(lblLastOpened);
		mainPanel.add(panel);
		
		JLabel lblLast = new JLabel(L.t("Last 8 saved files"));
		lblLast.setForeground(UIManager.getColor("MenuItem.disabledForeground"));
		lblLast.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		lblLast.setBounds(417, 59, 183, 17);

		

		mainPanel.add(lblLast);

		
		JPanel savedFilesStrip = new JPanel();
		savedFilesStrip.setBounds(399, 82, 10, 168);
		mainPanel.add(savedFilesStrip);
		

		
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
				 recentSavedFile(e); }});
			
			mainPanel.add(lblSaved[i]);
					  		
			}
		
		JPanel licenseStrip = new JPanel();
		licenseStrip.setBounds(399, 298, 10, 104);
		mainPanel.add(licenseStrip);
		
		JLabel lblLicenseTitle = new JLabel(L.t("License"));
		lblLicenseTitle.setForeground(UIManager.getColor("MenuItem.disabledForeground"));
		lblLicenseTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		lblLicenseTitle.setBounds(417, 274, 130, 17);
		mainPanel.add(lblLicenseTitle);
		
		// The initial text is a placeholder that printLicense overwrites.
		lblLicense = new JLabel(L.t("License"), new ImageIcon(HomeEAA.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/license.gif")), SwingConstants.LEFT);
		lblLicense.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblLicense.setBounds(417, 298, 393, 28);			
		mainPanel.add(lblLicense);
		
		// printLicense sets this button's text and visibility, so the label given here is replaced
		// in the free version and the button is hidden otherwise.
		btnGetFullVersion = new JButton(L.t("Get full version"));

		btnGetFullVersion.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		btnGetFullVersion.setBounds(600, 298, 151, 28);
		
		btnGetFullVersion.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				openWebpage();
			}});
		
		mainPanel.add(btnGetFullVersion);
		
		lblUpdateLicense = new JLabel(L.tHtml("<u>Update license</u>"), new ImageIcon(
				HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/license.gif")),
				SwingConstants.LEFT);
		lblUpdateLicense.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblUpdateLicense.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblUpdateLicense.setBounds(417, 337, 334, 28);
		lblUpdateLicense.addMouseListener(new MouseAdapter() {
			 @Override
			 public void mouseClicked(MouseEvent e) {
				 // Updating the license goes through the about dialog. The new license is
				 // presumably reflected back through the LicenseUpdated event.
				 openAbout(); }});
		mainPanel.add(lblUpdateLicense);
		
		JLabel lblLinks = new JLabel(L.t("Links"));
		lblLinks.setForeground(UIManager.getColor("MenuItem.disabledForeground"));
		lblLinks.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		lblLinks.setBounds(43, 274, 130, 17);
		mainPanel.add(lblLinks);
		
		JPanel linksStrip = new JPanel();
		linksStrip.setBounds(25, 298, 10, 104);
		mainPanel.add(linksStrip);
		
		JLabel lblWebsite = new JLabel(L.t("SysaRex website"), new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/link.gif")), SwingConstants.LEFT);
		lblWebsite.setForeground(this.linkColor);
		lblWebsite.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblWebsite.addMouseListener(new MouseAdapter() {
			 @Override
			 public void mouseClicked(MouseEvent e) {
				 openLink(1); }});
		lblWebsite.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblWebsite.setBounds(43, 298, 306, 28);				
		mainPanel.add(lblWebsite);
		
		JLabel lblDocumentation = new JLabel(L.t("Documentation"), new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/link.gif")), SwingConstants.LEFT);
		lblDocumentation.setForeground(this.linkColor);
		lblDocumentation.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblDocumentation.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblDocumentation.setBounds(43, 337, 306, 27);
		lblDocumentation.addMouseListener(new MouseAdapter() {
			 @Override
			 public void mouseClicked(MouseEvent e) {
				 openLink(2); }});
		
		mainPanel.add(lblDocumentation);
		
		JPanel supportedFormatsPanel = new JPanel();
		// FlowLayout inside this fixed 960x100 box puts the link and the image side by side, while
		// the box itself follows the null layout.
		supportedFormatsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		supportedFormatsPanel.setBackground(Color.WHITE);
		supportedFormatsPanel.setBounds(25, 435, 960, 100);
		mainPanel.add(supportedFormatsPanel);		

		JLabel labelSupportedFormats = new JLabel(L.t("Supported formats documentation"), SwingConstants.LEFT)	;
		supportedFormatsPanel.add(labelSupportedFormats);
		labelSupportedFormats.setForeground(this.linkColor);
		labelSupportedFormats.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		labelSupportedFormats.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		labelSupportedFormats.addMouseListener(new MouseAdapter() {
			 @Override
			 public void mouseClicked(MouseEvent e) {
				 openLink(5); }});
			
		JLabel labelSupportedFormatsImage = new JLabel();
		labelSupportedFormatsImage.setIcon(new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/qa_supported_platforms.png")));
		supportedFormatsPanel.add(labelSupportedFormatsImage);

		
		// The memory view sits below the formats box, at y=565.
		JVMView jvmView = new JVMView(L.t("Memory consumption"));
		jvmView.setBounds(25, 565, 960, 175);
		mainPanel.add(jvmView);
		
		
		JLabel lblForum = new JLabel(L.t("Forum"), new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/link.gif")), SwingConstants.LEFT);
		lblForum.setForeground(this.linkColor);
		lblForum.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblForum.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblForum.setBounds(43, 375, 306, 27);
		lblForum.addMouseListener(new MouseAdapter() {
			 @Override
			 public void mouseClicked(MouseEvent e) {
				 openLink(3); }});
	

		mainPanel.add(lblForum);
		
		JLabel lblSuggestFeatureReport = new JLabel(L.t("Suggest feature / Report bug"), new ImageIcon(HomeEAAPanel.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/link.gif")), SwingConstants.LEFT);
		lblSuggestFeatureReport.setForeground(this.linkColor);
		lblSuggestFeatureReport.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblSuggestFeatureReport.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
		lblSuggestFeatureReport.setBounds(417, 376, 306, 27);
		lblSuggestFeatureReport.addMouseListener(new MouseAdapter() {
			 @Override
			 public void mouseClicked(MouseEvent e) {
				 openLink(4); }});

		mainPanel.add(lblSuggestFeatureReport);
		
		JLabel lblWelcome = new JLabel(L.t("Welcome to Quant Analyzer"));
		lblWelcome.setVerticalAlignment(SwingConstants.BOTTOM);
		lblWelcome.setForeground(new Color(128, 128, 128));
		lblWelcome.setFont(new Font("Arial Unicode MS", Font.BOLD, 19));
		lblWelcome.setBounds(43, 11, 306, 37);
		mainPanel.add(lblWelcome);
		
		// This link sits above the opened-files column and clears the loaded history; clear_hist1
		// does the same for the saved column.
		JLabel clear_hist = new JLabel(L.tHtml("<u>Clear history</u>"));
		clear_hist.addMouseListener(new MouseAdapter() {
			 @Override
			 public void mouseClicked(MouseEvent e) {
				clearOpenedHistory(); }});
		clear_hist.setHorizontalAlignment(SwingConstants.RIGHT);
		clear_hist.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		clear_hist.setForeground(Color.GRAY);
		clear_hist.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		clear_hist.setBounds(256, 61, 130, 17);
		mainPanel.add(clear_hist);
		
		JLabel clear_hist1 = new JLabel(L.tHtml("<u>Clear history</u>"));
		clear_hist1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		clear_hist1.addMouseListener(new MouseAdapter() {
			 @Override
			 public void mouseClicked(MouseEvent e) {
				clearClosedHistory(); }});
		clear_hist1.setHorizontalAlignment(SwingConstants.RIGHT);
		clear_hist1.setForeground(Color.GRAY);
		clear_hist1.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		clear_hist1.setBounds(621, 59, 130, 17);
		mainPanel.add(clear_hist1);
		
	}
		
	protected void openWebpage() {
		SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example/product/", this);		
	}

	protected void clearClosedHistory() {
		// The stored list is emptied first, then the labels are refreshed from it, so the column
		// shows the emptied list.
		RecentFilesAndPaths.clearRecentlySavedFiles();
		updateRecentlySavedFiles();		
	}

	protected void clearOpenedHistory() {
		RecentFilesAndPaths.clearRecentlyLoadedFiles();
		updateRecentlyLoadedFiles();
	}

	protected void recentSavedFile(MouseEvent e) {
		// Only lblSaved labels carry this listener. The loop finds the clicked label's index by
		// reference, and that index selects the path; if nothing matches, nothing happens.
		JLabel lbl = (JLabel)e.getSource();
		for (int i = 0; i < lblSaved.length; i++) {
			if (lbl == lblSaved[i]) {
				String path = savedPaths[i];
				loadFile(path);
				break;				
			}
		}		
	}

	
	protected void recentOpenedFile(MouseEvent e) {
		JLabel lbl = (JLabel)e.getSource();
		for (int i = 0; i < lblOpened.length; i++) {
			if (lbl == lblOpened[i]) {
				String path = openedPaths[i];
				loadFile(path);
				break;				
			}
		}
	}

	private void loadFile(String path) {
		
		// A missing file gives an error dialog and an early return, and the loader is never
		// called. An existing file is handed to importReport.
		File f = new File(path);
		if (!f.exists()) {
			JOptionPane.showMessageDialog(MainApp.getFrame(),
				String.format(L.t("Cannot open file '%s'.\nIt seems the file doesn't exists."), path),
				L.t("Error opening file"),
				JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		
		loader.importReport(f);
		
	}

	/**
	 * Each number maps to one fixed page: 1 website, 2 documentation, 3 forum, 4 feature/bug
	 * dashboard, 5 supported formats. Any other number does nothing.
	 */
	protected void openLink(int n) {
		
		if (n==1)
			SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example", this);
		else if (n==2)
			SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example/doc/", this);
		else if (n==3)
			SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example/forum/", this);
		else if (n==4)
			 SQUtils.openUrlInDefaultWebBrowser("https://roadmap.vendor.example/dashboard", this);
		else if (n == 5)
			SQUtils.openUrlInDefaultWebBrowser("https://vendor.example/doc/product/supported-formats",this);
		
	}
	
	@Override
	public void changeEvent(String msg, Object args) {
		// The base handler runs first for every message; this override then handles only the three
		// messages below.
		super.changeEvent(msg, args);
		
		if (msg.equals("LoadFinished")) 
			updateRecentlyLoadedFiles();
		else if (msg.equals("SaveFinished")) 
			updateRecentlySavedFiles();
		else if (msg.equals("LicenseUpdated")) 
		      printLicense();			
	}
	
	private void updateRecentlySavedFiles() {
		
		// Copies at most the first 8 entries into savedPaths and the labels, and hides the
		// remaining labels. For example, with 3 saved files, slots 0-2 are shown and 3-7 are
		// hidden. Their old paths stay in savedPaths, but hidden labels can't be clicked. A list
		// longer than 8 is cut to its first 8.
		ArrayList<String> savedFiles = RecentFilesAndPaths.getRecentlySavedFiles();
		
		int max = Math.min(savedFiles.size(), 8);
		for (int i = 0; i < max; i++) {
			String file = savedFiles.get(i);
			savedPaths[i] = file;
			lblSaved[i].setText(formatFilePath(file));
			lblSaved[i].setToolTipText(file);
			lblSaved[i].setVisible(true);
		}
		
		for (int i = max; i < 8; i++) {
			lblSaved[i].setVisible(false);   // hide unwanted labels			
		}
		
	}

	private void updateRecentlyLoadedFiles() {
		
		// Same steps as updateRecentlySavedFiles, applied to the loaded-files list, openedPaths
		// and lblOpened.
		ArrayList<String> loadedFiles = RecentFilesAndPaths.getRecentlyLoadedFiles();
		
		int max = Math.min(loadedFiles.size(), 8);
		for (int i = 0; i < max; i++) {
			String file = loadedFiles.get(i);
			openedPaths[i] = file;
			lblOpened[i].setText(formatFilePath(file));
			lblOpened[i].setToolTipText(file);
			lblOpened[i].setVisible(true);
		}
		
		for (int i = max; i < 8; i++) {
			lblOpened[i].setVisible(false);   // hide unwanted labels			
		}
		
	}

	private String formatFilePath(String file) {
		
		// Visible-character budget for one label. Four characters are kept in reserve beside the
		// name, which matches the length of the ".../" marker.
		final int limitForLeftLabels = 56;
		
		// The split uses the last '/', so a path with both separators splits there. The '\' search
		// is used only when no '/' exists.
		int pos = file.lastIndexOf("/");
		// With no separator at all, pos stays -1, and the whole string becomes the name with an
		// empty path.
		if (pos == -1)
			pos = file.lastIndexOf("\\");
		
		String path = "";
		String name = "";
		
		// With no '/' or '\', the whole string becomes the name and the path stays empty.
		if (pos >= 0) {
			path = file.substring(0, pos+1);
			name = file.substring(pos+1, file.length());
		} else {
			name = file;
		}
		
		// shorten the name or the path so that both fit into the label
		if (name.length() > limitForLeftLabels) {
			// A name over 56 characters is cut to its first 56, and no path is shown.
			name = name.substring(0, limitForLeftLabels);
			path = "";
			
		} else if (limitForLeftLabels - (name.length() + 4) < 5) {
			// Room for the path is 56 minus (name length + 4). When that is under 5, the path is
			// dropped. For example, a 50-character name leaves 2. This branch also keeps the next
			// substring from getting a negative length for names of 53-56 characters.
			path = "";	
			
		} else if (limitForLeftLabels - (name.length() + 4) < path.length()) {
			
			// The path is cut to the remaining room and then marked with ".../". For example, the
			// 16-character name "Strategy1234.str" leaves 56-20=36. A 50-character path becomes
			// its first 36 characters plus ".../", so 56 characters are shown.
			String path2 = path.substring(0, limitForLeftLabels - (name.length() + 4));
			path = path2 + ".../";			
		}
		
		// The name is bold inside an underlined HTML label, which matches the placeholder format
		// used in initComponents.
		return "<html><u>" + path + "<b>" + name + "</b></u></html>";
	}


}
