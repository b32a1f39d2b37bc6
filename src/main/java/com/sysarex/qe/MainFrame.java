/*
 * Builds the editor's main window: a toolbar at the top, a QEStatusBar at the bottom and a
 * MainPanel filling the centre. File, Edit, Tools and Help menus sit above; apart from About,
 * their items forward straight to MainPanel methods. Find, Find next and Replace share one
 * listener each between a menu item and a window-wide key. Closing the window goes through
 * exitProgram(), which asks for confirmation in run mode 5. exit() then saves settings and
 * disposes the frame, and in run mode 5 also calls closeUniqueQEInstance() and ends the JVM.
 */
package com.sysarex.qe;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.qe.settings.Db;
import com.sysarex.qe.settings.Settings;
import com.sysarex.qe.windows.panels.MainPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Main frame for the QuantEditor app
 * 
 *
 */
public class MainFrame extends JFrame {


	/**
	 * Created in the constructor before the menus. The menu listeners read this field only when
	 * clicked, so it must stay non-null from then on.
	 */
	public MainPanel mainPanel;

	/**
	 * Status bar
	 */
	private QEStatusBar statusBar;

	/**
	 * @return the statusBar
	 */
	public QEStatusBar getStatusBar() {
		return statusBar;
	}

	/**
	 * Created and installed as the frame's menu bar in initMenu(); protected so subclasses can add
	 * to it.
	 */
	protected JMenuBar menuBar;	
	
	/**
	 * Unlike the other items, these are public fields so code holding the frame can reach them;
	 * they stay null until initMenu() has run.
	 */
	public JMenuItem mntmSave;
	public JMenuItem mntmCompile;	
	public JMenuItem mntmRecompileAll;
	public JMenuItem mntmFixImports;

	/**
	 * Create the frame
	 */
	public MainFrame() {		
		
		ImageIcon icon = new ImageIcon(MainFrame.class.getResource("/com/sysarex/qe/qe.gif"));
		setIconImage(icon.getImage());
		
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		JToolBar toolBar = new JToolBar();
		getContentPane().add(toolBar, BorderLayout.NORTH);
		
		statusBar = new QEStatusBar();
		// JFrame.add forwards to the content pane, so the status bar lands in the same
		// BorderLayout as the toolbar and the panel.
		add(statusBar, BorderLayout.SOUTH);
		
		// MainPanel receives this frame when it is built, before the menus exist.
		mainPanel = new MainPanel(this);
		getContentPane().add(mainPanel, BorderLayout.CENTER);		
		
		initComponents();
		
		
		// Only windowClosing does any work. MainWindow sets DO_NOTHING_ON_CLOSE, so the frame
		// stays open unless exitProgram() decides to close it.
		addWindowListener(new WindowListener() {
			@Override
			public void windowOpened(WindowEvent e) {				
			}

			@Override
			public void windowIconified(WindowEvent e) {				
			}

			@Override
			public void windowDeiconified(WindowEvent e) {				
			}

			@Override
			public void windowDeactivated(WindowEvent e) {				
			}

			@Override
			public void windowClosing(WindowEvent e) {				
				exitProgram();
			}

			@Override
			public void windowClosed(WindowEvent e) {				
			}

			@Override
			public void windowActivated(WindowEvent e) {				
			}
		});
	}

	private void initComponents() {
		initMenu();
	}


	protected void initMenu() {
		
		menuBar = new JMenuBar();
		// A 5 px left margin, and a left-aligned FlowLayout that lays the menus and the separators
		// added below out in one row from the left.
		menuBar.setMargin(new Insets(0, 5, 0, 0));
		menuBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setJMenuBar(menuBar);

		// Every visible label goes through L.t() for translation.
		JMenu mnFile = new JMenu(L.t("File"));
		menuBar.add(mnFile);
	
		JMenuItem mntmNew = new JMenuItem(L.t("New..."));
		mntmNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mainPanel.newAction();				
			}
		});
		mnFile.add(mntmNew);
		
		mntmSave = new JMenuItem(L.t("Save"));
		mntmSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mainPanel.saveAction();				
			}
		});
		mnFile.add(mntmSave);
		
		JMenuItem mntmSaveAs = new JMenuItem(L.t("Save As"));
		mntmSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mainPanel.saveAsAction();				
			}
		});
		mnFile.add(mntmSaveAs);
		
		JMenu mnEdit = new JMenu(L.t("Edit"));
		menuBar.add(mnEdit);
		
		JMenuItem mntmUndo = new JMenuItem(L.t("Undo"));
		mntmUndo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mainPanel.undoAction();				
			}
		});
		mnEdit.add(mntmUndo);
		
		JMenuItem mntmRedo = new JMenuItem(L.t("Redo"));
		mntmRedo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mainPanel.redoAction();				
			}
		});
		mnEdit.add(mntmRedo);
		
		menuBar.add(new JSeparator());
		
		// find and replace
		ActionListener actionFind = new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				mainPanel.displayFindDialog();				
			}
		};
		
		// The shortcut is only written into the label text; the keys themselves are bound further
		// down on the root pane, not through setAccelerator.
		JMenuItem mntmFind = new JMenuItem(L.t("Find (Ctrl + F)"));
		mntmFind.addActionListener(actionFind);
		mnEdit.add(mntmFind);

		ActionListener actionFindNext = new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				mainPanel.searchNext();				
			}
		};
		
		JMenuItem mntmFindNext = new JMenuItem(L.t("Find next (F3)"));
		mntmFindNext.addActionListener(actionFindNext);
		mnEdit.add(mntmFindNext);
		
		
		ActionListener actionReplace = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				mainPanel.displayReplaceDialog();				
			}
		};		
		
		JMenuItem mntmReplace = new JMenuItem(L.t("Replace (Ctrl + H)"));
		mntmReplace.addActionListener(actionReplace);
		mnEdit.add(mntmReplace);
		
		// create keyboard shortcuts		
		getRootPane().registerKeyboardAction(actionFind, KeyStroke.getKeyStroke ("ctrl F"), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The keys are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Ctrl+F (bound just
		// above), F3 and Ctrl+H fire whichever child has focus. They reuse the menu items'
		// listeners, so both paths behave the same.
		getRootPane().registerKeyboardAction(actionFindNext, KeyStroke.getKeyStroke (KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().registerKeyboardAction(actionReplace, KeyStroke.getKeyStroke ("ctrl H"), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		JMenuItem mntmFindInFiles = new JMenuItem(L.t("Find in files"));
		mntmFindInFiles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				mainPanel.displayFindInFilesDialog();
			}
		});
		mnEdit.add(mntmFindInFiles);

		JMenu mnTools = new JMenu(L.t("Tools"));
		menuBar.add(mnTools);

		mntmCompile = new JMenuItem(L.t("Compile"));
		mntmCompile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mainPanel.compileAction();				
			}
		});
		mnTools.add(mntmCompile);
			
		mntmRecompileAll = new JMenuItem(L.t("Recompile all"));
		mntmRecompileAll.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				mainPanel.compileAll();				
			}
		});
		mnTools.add(mntmRecompileAll);
		
		menuBar.add(new JSeparator());
		
		mntmFixImports = new JMenuItem(L.t("Fix imports"));
		mntmFixImports.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mainPanel.fixImports();				
			}
		});
		mnTools.add(mntmFixImports);
		
		JMenu mnHelp = new JMenu(L.t("Help"));
		menuBar.add(mnHelp);
		
		JMenuItem mntmAbout = new JMenuItem(L.t("About QuantEditor"));
		mntmAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				openAbout();				
			}
		});
		mnHelp.add(mntmAbout);
	}
		

	
	private void openAbout() {		
		// The parent is the frame from MainApp.getFrame(), not necessarily this one. Because the
		// dialog is modal, setVisible(true) blocks here until the dialog is disposed.
		AboutDialog dlg = new AboutDialog(MainApp.getFrame());					
		dlg.setVisible(true);
	}
	
	/**
	 * This no-argument overload builds " QuantEditor " followed by the version from
	 * QuantEditorMainApp, keeping the leading and inner spaces, and passes it to the standard
	 * setTitle(String).
	 */
	public void setTitle()	{		
		String title = " QuantEditor ";			
		
					
		title += QuantEditorMainApp.getAppVersion();	
				
		setTitle(title);
	}

	protected void exitProgram() {

		boolean exit = true;
		
		// Only run mode 5 asks. Only an explicit No keeps the window open; dismissing the prompt
		// returns CLOSED_OPTION, which is not NO_OPTION, so the exit still goes ahead.
		if(QuantEditorMainApp.runMode == 5){
			int confirmed = JOptionPane.showConfirmDialog(null, L.t("Are you sure you want to exit?"), L.t("User Confirmation"), JOptionPane.YES_NO_OPTION);
										
			if (confirmed == JOptionPane.NO_OPTION) {
				exit = false;
			}									
		}
		
		if (exit) {
			exit();
		}
	}
	
	protected void exit()	{		
		
		// Settings are saved before dispose(), so they are written in every run mode, including
		// those that do not end the process.
		Settings.saveLasSettings();
		
		int runMode = QuantEditorMainApp.runMode;
		dispose();
		
		// In run mode 5 the instance entry is closed before System.exit(0) ends the JVM. In any
		// other mode only this frame is disposed and the process keeps running.
		if(QuantEditorMainApp.runMode == 5){			
			Db.getInstance_2().closeUniqueQEInstance();
			System.exit(0);
		}
	}
}
