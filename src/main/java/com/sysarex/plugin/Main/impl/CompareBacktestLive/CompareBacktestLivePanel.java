/*
 * Builds a Swing tab that collects two result folders, a matching mode and a load option, then
 * starts a CompareBacktestLiveTask that is handed this panel. The constructor must build the
 * widgets before applySettings fills them from an ini file. The start step writes the same file
 * back, checks both folders, offers to empty the Portfolios databank and only then runs the task.
 * The log area, progress bar and count labels are public fields that this panel only creates, lays
 * out and wires to buttons. The stop button forwards to the last task started.
 */
package com.sysarex.plugin.Main.impl.CompareBacktestLive;

import com.sysarex.core.gui.panels.FolderChooser;
import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.databank.NonexistingDatabankException;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.utils.SQUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultCaret;

public class CompareBacktestLivePanel extends TaskPanelEAA {

	public JTextField textFieldResults1;
	public JButton btnClearLog;
	public JTextArea logArea;
	public JCheckBox chckbxAutoScrollLog;
	public JButton btnStart;
	public JButton btnStop;
	public JLabel lblTask;
	public JProgressBar progressBar; 	
	public JLabel lblMNRecognized;
	public JLabel lblStrMatched;
	public JLabel lblMNUnmatched;

	/**
	 * Holds the task from the most recent start; each start replaces it, and stop acts on
	 * whichever task was created last.
	 */
	private CompareBacktestLiveTask task; 
	public JRadioButton rdbtnByName;
	public JRadioButton rdbtnByMagicNumber;

	/**
	 * Shared by applySettings (read) and loadSettings (write). It is built once from
	 * MainApp.getDataPath() when the panel is constructed, so a later change of data path does not
	 * move it.
	 */
	private String SettingsFilePath = MainApp.getDataPath()+"/settings/plugins/MainCompareBacktestLive/CompareBacktestLive.ini";
	public JTextField textFieldResults2;
	
	public CompareBacktestLivePanel(String name) {
		super(name);

		// initComponents has to run first, because applySettings writes straight into the text
		// fields and the checkbox that it creates.
		initComponents();
		applySettings();
	}

	
	public void load() {
		// With no strategy result this calls reset, which does nothing; with a result the method
		// also does nothing.
		if(strategyResult == null) { reset(); return; }	
	}

	public void reset() {;}

	public void initForNewResult() { ; } 

	public void reloadCustomClasses() { ; }

	/**
	 * Reads the ini file at SettingsFilePath into the two folder fields and the load-only-main
	 * checkbox. A missing folder key gives empty text, and a missing checkbox key keeps the
	 * default set in initComponents (selected). Any exception is logged and ends the remaining
	 * reads, so fields after the failing step keep their earlier values.
	 */
	public void applySettings() {
		
		try {

			SQPluginSettings settings = new SQPluginSettings(new File(SettingsFilePath));	

			textFieldResults1.setText(settings.getString("CompareBacktestLiveFolder1", ""));
			textFieldResults2.setText(settings.getString("CompareBacktestLiveFolder2", ""));
			
			if(settings.contains("CompareBacktestLiveLoadOnlyMain")) {	
				// Boolean.valueOf yields true only for the text "true", ignoring case, so any
				// other stored value clears the box.
				chckbxLoadOnlyMain.setSelected( Boolean.valueOf(settings.getString("CompareBacktestLiveLoadOnlyMain")) );
			}										

		} catch (Exception ex) {
			Log.error("Exc.", ex);
		}

	}

	/**
	 * Writes the current folder texts and checkbox state into a new settings object under the same
	 * keys applySettings reads, then saves it to SettingsFilePath. start calls this before
	 * checking the folders, so the file keeps the last attempt even when a folder check then
	 * fails.
	 */
	public void loadSettings() {


		try {

			SQPluginSettings settings = new SQPluginSettings();			
			settings.set("CompareBacktestLiveFolder1", textFieldResults1.getText());
			settings.set("CompareBacktestLiveFolder2", textFieldResults2.getText());
			settings.set("CompareBacktestLiveLoadOnlyMain", chckbxLoadOnlyMain.isSelected());
			
			settings.saveToFile(new File(SettingsFilePath));

		} catch (Exception ex) {
			Log.error("Exc.", ex);
		}

	}


	/**
	 * panelSetup uses absolute bounds, while panelLog and the outer panel use GroupLayout. Moving a
	 * setup control means editing its setBounds numbers. Moving a log-area control means editing
	 * both the horizontal and vertical groups.
	 */
	private void initComponents() {

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		add(panel, BorderLayout.CENTER);


		JPanel panelLog = new JPanel();


		JPanel panelSetup = new JPanel();
		
		btnStart = new JButton(L.t("Load live result files"));
		btnStart.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		btnStart.setActionCommand("RunLocaly");
		
		btnStop = new JButton(L.t("Stop"));
		btnStop.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnStop.setEnabled(false);
						
		JLabel lblCurrentTask = new JLabel(L.t("Current task")+":");
		lblCurrentTask.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		lblTask = new JLabel("-");
		lblTask.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		progressBar = new JProgressBar();				
		
		JScrollPane logScrollPane = new JScrollPane();
		logArea = new JTextArea();
		logArea.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		logScrollPane.setViewportView(logArea);
								
		btnClearLog = new JButton(L.t("Clear log"));
		btnClearLog.setFont(new Font("Arial Unicode MS", Font.PLAIN, 10));
		
		chckbxAutoScrollLog = new JCheckBox(L.t("Auto scroll log"));
		chckbxAutoScrollLog.setSelected(true);
		chckbxAutoScrollLog.setFont(new Font("Arial Unicode MS", Font.PLAIN, 10));
		
		lblMNRecognized = new JLabel("-");
		lblMNRecognized.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		JLabel lblMagicNumbersRecognized = new JLabel(L.t("Magic numbers recognized")+":");
		lblMagicNumbersRecognized.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		JLabel lblStrategiesMatched = new JLabel(L.t("Strategies matched")+":");
		lblStrategiesMatched.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		JLabel lblMagicNumbersUnmatched = new JLabel(L.t("Magic numbers unmatched")+":");
		lblMagicNumbersUnmatched.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		lblStrMatched = new JLabel("-");
		lblStrMatched.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		lblMNUnmatched = new JLabel("-");
		lblMNUnmatched.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		// With a null layout, every child of panelSetup needs setBounds, or it keeps a zero size and
		// never shows.
		panelSetup.setLayout(null);
		
		JLabel lblTitle = new JLabel(L.t("Compare backtest / live results"));
		lblTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		lblTitle.setBounds(10, 11, 199, 14);
		panelSetup.add(lblTitle);
		
		JLabel lblMoreInfo = new JLabel(L.t("More information"));
		lblMoreInfo.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMoreInfo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblMoreInfo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblMoreInfo.setForeground(Color.BLUE);
		lblMoreInfo.setBounds(512, 11, 98, 14);
		panelSetup.add(lblMoreInfo);
		
		// Clicking the label opens the help page in the default browser, with the main frame as
		// parent.
		lblMoreInfo.addMouseListener(new MouseAdapter(){
		    @Override
		    public void mouseClicked(MouseEvent e){
		    	SQUtils.openUrlInDefaultWebBrowser("https://vendor.example/doc/comparing-results/", MainApp.getFrame()); 
		    }
		}); 
		
		JLabel lblSpecialLoadingMode = new JLabel(L.tHtml("Special loading mode that combines loaded live results with strategies to compare backtest vs live performance"));
		lblSpecialLoadingMode.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblSpecialLoadingMode.setBounds(10, 28, 613, 33);
		panelSetup.add(lblSpecialLoadingMode);
		
		JLabel lblResultsl_1 = new JLabel("Results 1");
		lblResultsl_1.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		lblResultsl_1.setBounds(10, 89, 199, 14);
		panelSetup.add(lblResultsl_1);
		
		JLabel lblFolder_1 = new JLabel("Folder 1");
		lblFolder_1.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblFolder_1.setBounds(10, 133, 57, 14);
		panelSetup.add(lblFolder_1);
		
		textFieldResults1 = new JTextField();
		textFieldResults1.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		textFieldResults1.setBounds(77, 130, 439, 20);
		panelSetup.add(textFieldResults1);
		textFieldResults1.setColumns(10);
		
		JButton btnBrowse_1 = new JButton(L.t("Browse"));
		btnBrowse_1.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnBrowse_1.setBounds(521, 129, 89, 23);
		panelSetup.add(btnBrowse_1);
		
		JLabel lblHowtoMatchResults = new JLabel(L.t("How to match results"));
		lblHowtoMatchResults.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		lblHowtoMatchResults.setBounds(10, 279, 199, 14);
		panelSetup.add(lblHowtoMatchResults);
				
		rdbtnByMagicNumber = new JRadioButton(L.t("Match byt Magic Number - load results from Folder 1 and find files with matching Magic Number in file name in Folder 2."));
		rdbtnByMagicNumber.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Magic-number matching is the initial mode; the ButtonGroup built below keeps the two
		// radio buttons exclusive.
		rdbtnByMagicNumber.setSelected(true);
		rdbtnByMagicNumber.setBounds(10, 326, 607, 23);
		panelSetup.add(rdbtnByMagicNumber);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 72, 600, 2);
		panelSetup.add(separator);
		
		JSeparator separatorMatching = new JSeparator();
		separatorMatching.setBounds(10, 266, 600, 2);
		panelSetup.add(separatorMatching);
		
		rdbtnByName = new JRadioButton(L.t("Match by name - compare files with the same names in both folders"));
		rdbtnByName.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		rdbtnByName.setBounds(10, 300, 533, 23);
		panelSetup.add(rdbtnByName);
		
		GroupLayout gl_panelLog = new GroupLayout(panelLog);
		// The top row puts the caption labels at 10 + 287 + 10 + 73 + 110 = 490, the same 490 gap
		// used by the unmatched row, so all three captions share one left edge. Changing the
		// button widths or gaps here means updating that 490 as well.
		gl_panelLog.setHorizontalGroup(
			gl_panelLog.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelLog.createSequentialGroup()
					.addGroup(gl_panelLog.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelLog.createSequentialGroup()
							.addGap(10)
							.addComponent(btnStart, GroupLayout.PREFERRED_SIZE, 287, GroupLayout.PREFERRED_SIZE)
							.addGap(10)
							.addComponent(btnStop, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
							.addGap(110)
							.addGroup(gl_panelLog.createParallelGroup(Alignment.LEADING)
								.addComponent(lblMagicNumbersRecognized, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblStrategiesMatched, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE))
							.addGap(10)
							.addGroup(gl_panelLog.createParallelGroup(Alignment.LEADING)
								.addComponent(lblMNRecognized, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblStrMatched, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)))
						.addGroup(gl_panelLog.createSequentialGroup()
							.addGap(490)
							.addComponent(lblMagicNumbersUnmatched, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
							.addGap(10)
							.addComponent(lblMNUnmatched, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelLog.createSequentialGroup()
							.addGap(10)
							.addGroup(gl_panelLog.createParallelGroup(Alignment.LEADING)
								.addComponent(lblCurrentTask, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
								.addGroup(gl_panelLog.createSequentialGroup()
									.addGap(70)
									.addComponent(lblTask, GroupLayout.PREFERRED_SIZE, 660, GroupLayout.PREFERRED_SIZE))))
						.addGroup(gl_panelLog.createSequentialGroup()
							.addGap(10)
							.addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 730, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelLog.createSequentialGroup()
							.addContainerGap()
							.addComponent(btnClearLog)
							.addGap(6)
							.addComponent(chckbxAutoScrollLog, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelLog.createSequentialGroup()
							.addGap(11)
							.addComponent(logScrollPane, GroupLayout.PREFERRED_SIZE, 728, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(13, Short.MAX_VALUE))
		);
		// Only logScrollPane has a Short.MAX_VALUE maximum height, so any extra height given to
		// panelLog goes to the log while every other control keeps a fixed height.
		gl_panelLog.setVerticalGroup(
			gl_panelLog.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelLog.createSequentialGroup()
					.addGap(11)
					.addGroup(gl_panelLog.createParallelGroup(Alignment.LEADING)
						.addComponent(btnStart, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnStop, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panelLog.createSequentialGroup()
							.addComponent(lblMagicNumbersRecognized, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
							.addGap(10)
							.addComponent(lblStrategiesMatched, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelLog.createSequentialGroup()
							.addComponent(lblMNRecognized, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
							.addGap(11)
							.addComponent(lblStrMatched, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)))
					.addGap(10)
					.addGroup(gl_panelLog.createParallelGroup(Alignment.LEADING)
						.addComponent(lblMagicNumbersUnmatched, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblMNUnmatched, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
					.addGap(14)
					.addGroup(gl_panelLog.createParallelGroup(Alignment.LEADING)
						.addComponent(lblCurrentTask, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblTask, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
					.addGap(3)
					.addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(logScrollPane, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panelLog.createParallelGroup(Alignment.LEADING)
						.addComponent(btnClearLog, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(chckbxAutoScrollLog, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);
		panelLog.setLayout(gl_panelLog);
		
		// Makes the two matching modes mutually exclusive, so selecting one clears the other.
		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(rdbtnByMagicNumber); 
		bgroup.add(rdbtnByName); 
		
		GroupLayout gl_panel = new GroupLayout(panel);
		// panelSetup gets a fixed 623 by 375 size, while panelLog is 753 wide and in the vertical
		// group may grow to the full height; a 149 gap follows on the right.
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(11)
					.addComponent(panelSetup, GroupLayout.PREFERRED_SIZE, 623, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panelLog, GroupLayout.PREFERRED_SIZE, 753, GroupLayout.PREFERRED_SIZE)
					.addGap(149))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(12)
					.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
						.addComponent(panelSetup, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 375, GroupLayout.PREFERRED_SIZE)
						.addComponent(panelLog, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGap(37))
		);
		
		// Added after the outer layout is built; with panelSetup's null layout only the bounds
		// decide placement, not the order of the add calls.
		JLabel label = new JLabel(L.t("Example: Magic Number: 12345, file name in Folder2: Strategy 1.2.3_12345.sqx"));
		label.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		label.setBounds(33, 350, 577, 14);
		panelSetup.add(label);
		
		JLabel lblResults_2 = new JLabel(L.t("Results 2"));
		lblResults_2.setFont(new Font("Dialog", Font.BOLD, 11));
		lblResults_2.setBounds(10, 163, 199, 14);
		panelSetup.add(lblResults_2);
		
		JLabel lblTheseShouldBe = new JLabel(L.t("This should be live results or backtests from your trading platform"));
		lblTheseShouldBe.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblTheseShouldBe.setBounds(10, 108, 398, 14);
		panelSetup.add(lblTheseShouldBe);
		
		JLabel lblThisShouldBe = new JLabel(L.t("This should be backtest in SysaRex / AlgoWizard"));
		lblThisShouldBe.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblThisShouldBe.setBounds(10, 180, 467, 14);
		panelSetup.add(lblThisShouldBe);
		
		JLabel lblFolder_2 = new JLabel(L.t("Folder 2"));
		lblFolder_2.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblFolder_2.setBounds(10, 205, 57, 14);
		panelSetup.add(lblFolder_2);
		
		textFieldResults2 = new JTextField();
		textFieldResults2.setText(null);
		textFieldResults2.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		textFieldResults2.setColumns(10);
		textFieldResults2.setBounds(77, 202, 439, 20);
		panelSetup.add(textFieldResults2);
		
		JButton button = new JButton(L.t("Browse"));
		button.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		button.setBounds(521, 201, 89, 23);
		panelSetup.add(button);
		
		chckbxLoadOnlyMain = new JCheckBox(L.t("Load only main result from .sqx file (default)"));
		chckbxLoadOnlyMain.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxLoadOnlyMain.setBounds(76, 229, 256, 23);
		// Selected by default; applySettings overrides this only when the ini file has the key.
		chckbxLoadOnlyMain.setSelected(true); 
		panelSetup.add(chckbxLoadOnlyMain);
		
		panel.setLayout(gl_panel);


		// ACTIONS       

		chckbxAutoScrollLog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chckbxAutoScrollLogAction();
			}
		});

		btnClearLog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnClearLogAction();
			}
		});

		btnStart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				start();
			}
		});

		btnStop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stop();
			}
		});


		btnBrowse_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseFolder(1);
			}
		});

		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseFolder(2);
			}
		});

		// Applies the initial checkbox state to the caret, since setSelected in initComponents
		// fires no action event and the listener would otherwise not run until the first click.
		chckbxAutoScrollLogAction();		
		
	}


	/**
	 * Assigned in initComponents; loadSettings saves its state and applySettings restores it.
	 */
	public JCheckBox chckbxLoadOnlyMain;
	
	
	/**
	 * Opens a directory-only chooser that starts at the text of field 1 when i is 1, and at field
	 * 2 for any other value. If that path does not exist, the chooser starts at the data path
	 * followed by "strategies". Only an approved choice overwrites the field, with the absolute
	 * path; cancelling leaves it unchanged.
	 */
	private void chooseFolder(int i) {
		String oldPath = "";		
		
		if(i==1) oldPath = textFieldResults1.getText();
		else oldPath = textFieldResults2.getText();
		
		if(!new File(oldPath).exists()) oldPath = MainApp.getDataPath()+"strategies";
		
		FolderChooser fc = new FolderChooser(oldPath);    	    
    	fc.setCurrentDirectory(new java.io.File(oldPath));	    	
    	fc.setDialogTitle(L.t("Select directory"));
    	fc.setFileSelectionMode(FolderChooser.DIRECTORIES_ONLY);
    	fc.setAcceptAllFileFilterUsed(false);

    	if (fc.showOpenDialog(this) == FolderChooser.APPROVE_OPTION) { 
    		if(i==1) textFieldResults1.setText( fc.getSelectedFile().getAbsolutePath() );
    		else   textFieldResults2.setText( fc.getSelectedFile().getAbsolutePath() );
      }

		
	}


	/**
	 * Saves settings first, then in the free version shows the limitation notice and carries on. A
	 * missing folder ends the start with a message before any databank or task work. If the
	 * Portfolios databank holds results, the user may empty it; answering no keeps them. If no
	 * databank has that name the prompt is skipped and the task still runs. Finally a new task
	 * replaces the field and is executed.
	 */
	private void start() {
				
		loadSettings();
		
		if(MainApp.isItFreeVersion()) {
			ProgramLimitation.displayLimitationDialog(L.tHtml("This functionality is limited in the free version to use only the first 50 orders.<br>Please consider purchasing full version to support the development."));		
		}

		// Folder 1 is checked first, so when both are missing only its message appears.
		if(!checkFolder(1)) return;
		if(!checkFolder(2)) return;
	
		try {
		
			Databank db = DatabanksRegistry.get("Portfolios");
			if(db.getNumberOfResults() > 0) {
				if(JOptionPane.showConfirmDialog(MainApp.getFrame(), 
												 L.t("There are some strategies in Portfolio databank.")+"\n"+
												 L.t("Compare results will output created portfolios\nto this databank, do you want to empty it first?"), 
												 L.t("User Confirmation"), 
												 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					
					db.deleteAll();
				}			
			}
					
		} catch (NonexistingDatabankException e) {
			
		}		
				
		task = new CompareBacktestLiveTask(this);
		task.execute();
		
		
	}
	
	
	
	/**
	 * Checks the trimmed text of the field chosen the same way as in chooseFolder. A missing path
	 * shows an information dialog and returns false; for i = 2 the formats give "Folder 2 doesn't
	 * exist" with title "Results 2" before translation. Only existence is tested, so a path to a
	 * plain file also passes.
	 */
	private boolean checkFolder(int i) {
		String dir = "";
		
		if(i==1) dir = textFieldResults1.getText().trim();
		else dir = textFieldResults2.getText().trim();
		
		if(!new File(dir).exists()) {
			JOptionPane.showMessageDialog(MainApp.getFrame(), String.format(L.t("Folder %d doesn't exist"), i), String.format(L.t("Results %d"), i), JOptionPane.INFORMATION_MESSAGE);
			return false;
		} else return true;
		
	}


	/**
	 * Forwards to the task from the last start; this method does not change any button state
	 * itself.
	 */
	private void stop() {
		task.stop();		
	}



	private void btnClearLogAction() {
		logArea.setText("");
	}

	/**
	 * Moving the caret to the document end and then setting ALWAYS_UPDATE makes the caret, and
	 * with it the scroll pane, follow every append. NEVER_UPDATE leaves the caret in place, so the
	 * view stays put while text is added. The cast relies on the text area's caret being a
	 * DefaultCaret.
	 */
	private void chckbxAutoScrollLogAction() {

		DefaultCaret caret = (DefaultCaret)logArea.getCaret();	    
		if ( chckbxAutoScrollLog.isSelected() ) {
			logArea.setCaretPosition(logArea.getDocument().getLength());
			caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		} else {
			caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		}

	}

}
