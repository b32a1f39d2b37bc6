/*
 * The main editing pane: a toolbar above a vertical split whose top holds the editor tabs beside
 * the Live and Original navigator tabs, and whose bottom holds the Log and Search tables. Toolbar
 * buttons call save, save-as, undo, redo, compile and fix-imports actions, which work on whichever
 * SourceCodeEditor tab is selected. A compile disables the compile-related buttons and menu items,
 * runs in a CompilationSwingWorker given this panel, and compilationFinished restores them, prints
 * the result to the log and reloads the live tree. A change listener on the editor tabs enables
 * Compile and Save only when they apply, and fileChanged refreshes Save and the tab title for one
 * path. The find and replace dialogs share one SearchContext and report back through searchEvent.
 */
package com.sysarex.qe.windows.panels;

import com.jidesoft.swing.JideTabbedPane;
import com.sysarex.core.compilation.CompilationResult;
import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.gui.editor.autoimport.AutoImport;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.qe.MainFrame;
import com.sysarex.qe.MainWindow;
import com.sysarex.qe.windows.panels.log.LogTable;
import com.sysarex.qe.windows.panels.originalNav.OriginalNavigatorPanel;
import com.sysarex.qe.windows.panels.realNav.QEFile;
import com.sysarex.qe.windows.panels.realNav.RealNavigatorPanel;
import com.sysarex.qe.windows.panels.search.FindInFilesDialog;
import com.sysarex.qe.windows.panels.search.SearchTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.fife.rsta.ui.search.FindDialog;
import org.fife.rsta.ui.search.ReplaceDialog;
import org.fife.rsta.ui.search.SearchEvent;
import org.fife.rsta.ui.search.SearchListener;
import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainPanel extends JPanel implements CompilationListener, SearchListener{

	/**
	 * Named by a plain string rather than by the class.
	 */
	public static final Logger Log = LoggerFactory.getLogger("MainPanel");
	
	/**
	 * Index of the Original tab in navigationTabbedPane, matching the add order in initComponents
	 * where Live is 0 and Original is 1.
	 */
	public static final int ORIGINAL_TAB = 1;
	
	/**
	 * Kept in a field because compile, compilationFinished and the tab listener switch it on and
	 * off together with the matching menu item on mainFrame.
	 */
	public JButton btnCompile;
	private JButton btnRecompileAll;
	private JButton btnFixImports;
	private JButton btnSave;

	/**
	 * Editor tabs, handed to the log table and both navigators in the constructor.
	 */
	public MainTabbedPane topTabbedPane = new MainTabbedPane(JTabbedPane.TOP);
	JideTabbedPane bottomTabbedPane = new JideTabbedPane(JTabbedPane.TOP);
	JideTabbedPane navigationTabbedPane = new JideTabbedPane(JTabbedPane.TOP);

	public RealNavigatorPanel navigatorReal;
	public OriginalNavigatorPanel navigatorOriginal;
	public LogTable logTable;
	public SearchTable searchTable;

	private MainFrame mainFrame;

	/**
	 * State of Compile captured just before a compile starts, so compilationFinished can put it
	 * back rather than force it on, since a non-compilable tab may be selected.
	 */
	boolean btnCompileEnabled;

	private FindDialog findDialog;
	private ReplaceDialog replaceDialog;

	private FindInFilesDialog findInFilesDialog;
	
	public MainPanel(MainFrame mainFrame) {
		
		this.mainFrame = mainFrame;

		// The tables and navigators must exist before initComponents, which adds them to the tab
		// panes.
		logTable = new LogTable(topTabbedPane);
		searchTable = new SearchTable(this);

		navigatorReal = new RealNavigatorPanel(topTabbedPane, logTable);
		navigatorOriginal = new OriginalNavigatorPanel(topTabbedPane, logTable);
				
		initComponents();
		
		addTopTabListener();
		
		// if original extends zip does not exist, disable original tab
		File f = new File(SQStructure.ORIGINAL_EXTENDS_ZIP);
		// Checked once, at construction; the Original tab stays disabled even if the zip appears
		// later.
		if (!f.exists())
			navigationTabbedPane.setEnabledAt(ORIGINAL_TAB, false);
	}
	
	public void selectSearchTab() {
		// Index 1 is the Search tab, added second in initComponents after Log.
		bottomTabbedPane.setSelectedIndex(1);
	}
	
	public void newAction() {
		newAction(null);
	}
	
	/**
	 * Shows a modal 430x280 dialog, so setVisible blocks until it closes; f may be null, as
	 * newAction() passes. Any exception is only logged.
	 */
	public void newAction(QEFile f) {

		try {
			
			CreateNewFilePanel panel = new CreateNewFilePanel(navigatorReal, f);
			JCommonDialog dlg = new JCommonDialog(panel, MainApp.getFrame(), true, L.t("Create New"), 430, 280, false);
			dlg.setLocationRelativeTo(MainApp.getFrame());
			dlg.setVisible(true);
		}catch(Exception e) {
			Log.error("Exc", e);
		}
	}
	
	/**
	 * Writes the selected editor's whole text over its own file path; tabs that are not editors
	 * are ignored. setSaved follows the write, so a failed write leaves the editor unsaved and
	 * shows an error dialog.
	 */
	public void saveAction() {
		
		try {

			Component c = topTabbedPane.getSelectedComponent();
			if (c instanceof SourceCodeEditor) {
				SourceCodeEditor panel = (SourceCodeEditor) c;
				String text = panel.textArea.getText();
				SQUtils.stringToFile(new File(panel.getFilePath()), text);
				panel.setSaved(true);
			} 
		}
		catch(Exception e) {
			Log.error("An error occurred while saving the file.", e);
		    JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("An error occurred while saving the file.") + "\n" + L.t("Please see the Log for more details."), L.t("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Writes a renamed copy to a chosen file without touching the open tab, which keeps its old
	 * path and saved state; only the navigator tree is reloaded so the new file shows up.
	 */
	public void saveAsAction() {
		
		try {

			Component c = topTabbedPane.getSelectedComponent();
			if (c instanceof SourceCodeEditor) {
				SourceCodeEditor panel = (SourceCodeEditor) c;
				String text = panel.textArea.getText();
				File origFile = new File(panel.getFilePath());
				File destFile = chooseDestFileSavePath(origFile);
				if (destFile != null) {
					String origClassName = SQUtils.stripExtension(origFile.getName());
					// Pattern.quote and Matcher.quoteReplacement below keep characters such as $
					// or dots in either name literal instead of being read as regex or group
					// references.
					String newClassName = SQUtils.stripExtension(destFile.getName());
					// Every whole-word occurrence of the old base name in the text becomes the
					// new name. For example, "MyRule.java" saved as "MyRule2.java" turns each
					// "MyRule" into "MyRule2".
					text = text.replaceAll("(?<![\\w$])" + Pattern.quote(origClassName) + "(?![\\w$])", Matcher.quoteReplacement(newClassName));
					SQUtils.stringToFile(destFile, text);
					navigatorReal.reloadTree();
				}
			} 
		}
		catch(Exception e) {
			Log.error("An error occurred while saving the file.", e);
		    JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("An error occurred while saving the file.") + "\n" + L.t("Please see the Log for more details."), L.t("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Returns the chosen file, or null when the dialog is cancelled or the user declines to
	 * overwrite. The chooser starts on the current file so its name is prefilled; the filter only
	 * limits what is listed, so a name typed without .java is used as is.
	 */
	private File chooseDestFileSavePath(File f) {
		JFileChooser chooser = new JFileChooser(); 
	    FileNameExtensionFilter filter = new FileNameExtensionFilter("Java files", "java");
	    chooser.setFileFilter(filter);
	    chooser.setMultiSelectionEnabled(false);
	    chooser.setSelectedFile(f);
	    int returnVal = chooser.showSaveDialog(null);
	    if(returnVal == JFileChooser.APPROVE_OPTION) {
	       if (chooser.getSelectedFiles() != null) {
	    	   boolean save = false;
	    	   // if exists
		       if (chooser.getSelectedFile().exists()) {
		    	   int ret = JOptionPane.showConfirmDialog(this, L.t("The file with given name already exists, do you want to overwrite it?"), L.t("Confirm file overwrite"), JOptionPane.YES_NO_OPTION);
		    	   if (ret == JOptionPane.YES_OPTION)
		    		   save = true;
		       }else
		    	   save = true;
		       if (save)
		    	   return chooser.getSelectedFile();
	       }
	    }
	    return null;
	}
	
	public void undoAction() {
		topTabbedPane.undoAction();
	}
	
	public void redoAction() {
		topTabbedPane.redoAction();
	}
	
	public void compileAll() {
		compile(true);
	}

	public void compileAction() {
		compile(false);
	}
	
	/**
	 * Unsaved snippets are written first so the compile works on what is on disk. Compile,
	 * Recompile All and Fix imports and their menu items stay disabled until compilationFinished,
	 * which keeps a second run from starting mid-compile.
	 */
	private void compile(boolean recompileAll) {

		topTabbedPane.saveAllUnsavedSnippets();
		
		String fPath = topTabbedPane.getSelectedSnippetPath();

		btnCompileEnabled = btnCompile.isEnabled();
		btnCompile.setEnabled(false);
		btnRecompileAll.setEnabled(false);
		btnFixImports.setEnabled(false);
		mainFrame.mntmCompile.setEnabled(false);
		mainFrame.mntmRecompileAll.setEnabled(false);
		mainFrame.mntmFixImports.setEnabled(false);
		
		CompilationSwingWorker task = new CompilationSwingWorker(fPath, recompileAll, this);
		
		task.execute();		
	}
	
	/**
	 * Undoes the disabling done in compile: Compile returns to its captured state, the other two
	 * are always re-enabled, and the tree is reloaded to show any files the compile produced.
	 */
	public void compilationFinished(CompilationResult compilationResult) {
		
		btnCompile.setEnabled(btnCompileEnabled);
		btnRecompileAll.setEnabled(true);
		btnFixImports.setEnabled(true);
		mainFrame.mntmCompile.setEnabled(btnCompileEnabled);
		mainFrame.mntmRecompileAll.setEnabled(true);
		mainFrame.mntmFixImports.setEnabled(true);
		logTable.print(compilationResult);
		
		navigatorReal.reloadTree();
	}

	/**
	 * Runs AutoImport over the selected editor's text, with the file's base name as the class
	 * name; nothing happens with no tab open or a non-editor tab.
	 */
	public void fixImports() {
				
		int tab = topTabbedPane.getSelectedIndex();
		
		if (tab == -1) // no tabs opened
			return;
		
		Component c = topTabbedPane.getComponentAt(tab);
		
		if (!(c instanceof SourceCodeEditor)) 
			return;
		
		SourceCodeEditor panel = (SourceCodeEditor) c;
		String content = panel.textArea.getText();
		String className = SQUtils.stripExtension(new File(panel.getFilePath()).getName());
		
		AutoImport autoImport = new AutoImport();
		String text = autoImport.fixImports(content, className);
		
		// The editor is only updated when AutoImport changed something, so an already tidy file is
		// left alone.
		if (!content.equals(text)) {
			panel.updateText(text, false);
		}		
	}
	
	private void initComponents() {

		setLayout(new BorderLayout(0, 0));

		initToolbar();
		initSearchDialogs();
		
		JSplitPane splitPane = new JSplitPane();
		// The top part, editors and navigators, takes 80% of any extra height when the window is
		// resized.
		splitPane.setResizeWeight(0.8);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		add(splitPane, BorderLayout.CENTER);

		// In a vertical split the right component is the bottom one and the left is the top.
		splitPane.setRightComponent(bottomTabbedPane);
		
		JScrollPane logScrollPane = new JScrollPane();
		logScrollPane.setViewportView(logTable);
		bottomTabbedPane.addTab(L.t("Log"), null, logScrollPane, null);
		
		JScrollPane searchScrollPane = new JScrollPane();
		searchScrollPane.setViewportView(searchTable);
		bottomTabbedPane.addTab(L.t("Search"), null, searchScrollPane, null);

		JSplitPane navSplitPane = new JSplitPane();
		// Horizontal by default: editors go left, the navigator right, with 80% of extra width to
		// the editors.
		navSplitPane.setResizeWeight(0.8);
		splitPane.setLeftComponent(navSplitPane);
		
		navigationTabbedPane.setBorder(JTBorderFactory.createTitleBorder(L.t("Navigator")));
		navigationTabbedPane.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		navSplitPane.setRightComponent(navigationTabbedPane);
		
		// This add order fixes the indices used by ORIGINAL_TAB.
		navigationTabbedPane.add(L.t("Live"), navigatorReal);
		navigationTabbedPane.add(L.t("Original"), navigatorOriginal);
		
		topTabbedPane.setShowCloseButtonOnTab(true);
		topTabbedPane.setBoldActiveTab(true);
		topTabbedPane.setBackground(Color.WHITE);
		topTabbedPane.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));		
		navSplitPane.setLeftComponent(topTabbedPane);
	}
	
	private void initToolbar() {
		
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		add(toolBar, BorderLayout.NORTH);

		Dimension separatorSize = new Dimension(20, 30);
		
		JLabel lblLogo = new JLabel(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/qe_logo_dark.gif")));
		toolBar.add(lblLogo);

		JButton btnNew = new JButton(L.t("New"));
		btnNew.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnNew.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/source_j.png")));
		btnNew.setToolTipText(L.t("New"));
		btnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newAction();
			}
		});
		toolBar.add(btnNew);

		btnSave = new JButton(L.t("Save"));
		btnSave.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnSave.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/disk.png")));
		btnSave.setToolTipText(L.t("Save"));
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAction();
			}
		});
		toolBar.add(btnSave);

		// Save AS button
		JButton btnSaveAs = new JButton(L.t("Save As"));
		btnSaveAs.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnSaveAs.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/disk.png")));
		btnSaveAs.setToolTipText(L.t("Save As.."));
		btnSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAsAction();
			}
		});
		toolBar.add(btnSaveAs);

		toolBar.addSeparator();

		// Undo and Redo have icons only, with text in the tooltip.
		JButton btnUndo= new JButton("");
		btnUndo.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/undo.png")));
		btnUndo.setToolTipText(L.t("Undo"));
		btnUndo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				undoAction();
			}
		});
		toolBar.add(btnUndo);

		JButton btnRedo= new JButton("");
		btnRedo.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/redo.png")));
		btnRedo.setToolTipText(L.t("Redo"));
		btnRedo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				redoAction();
			}
		});
		toolBar.add(btnRedo);

		toolBar.addSeparator();

		// Compile button
		btnCompile = new JButton(L.t("Compile"));
		btnCompile.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnCompile.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/compile.png")));
		btnCompile.setToolTipText(L.t("Compile"));
		btnCompile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				compileAction();
			}
		});
		toolBar.add(btnCompile);

		// Recompile button
		btnRecompileAll = new JButton(L.t("Recompile All"));
		btnRecompileAll.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnRecompileAll.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/compile.png")));
		btnRecompileAll.setToolTipText(L.t("Recompile All"));
		btnRecompileAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				compileAll();
			}
		});
		toolBar.add(btnRecompileAll);
		
		// Fix imports button
		btnFixImports = new JButton(L.t("Fix imports"));
		btnFixImports.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnFixImports.setIcon(new ImageIcon(MainWindow.class.getResource("/com/sysarex/qe/used.gif")));
		btnFixImports.setToolTipText(L.t("Fix imports"));
		btnFixImports.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fixImports();
			}
		});
		toolBar.add(btnFixImports);
	}

	/**
	 * Keeps the toolbar button and the menu item in step; also called from outside through this
	 * public method.
	 */
	public void enableCompileButton(boolean yes) {
		btnCompile.setEnabled(yes);
		mainFrame.mntmCompile.setEnabled(yes);
	}

	private void enableSaveButton(boolean yes) {
		btnSave.setEnabled(yes);
		mainFrame.mntmSave.setEnabled(yes);
	}

	private void addTopTabListener() {

		topTabbedPane.addChangeListener(new ChangeListener() {
			
			// fired when the selected tab changes
			public void stateChanged(ChangeEvent e) {

				// A selected index of -1 means the last tab was closed, so both actions turn off.
				JideTabbedPane tabbedPane = (JideTabbedPane) e.getSource();
				
			    int selectedIndex = tabbedPane.getSelectedIndex();
				
			    if (selectedIndex == -1) {
			    	enableCompileButton(false);
					enableSaveButton(false);
					return;
			    }
			    
				Component c = topTabbedPane.getComponentAt(selectedIndex);
				
				if (c instanceof SourceCodeEditor) {
					SourceCodeEditor panel = (SourceCodeEditor) c;
					
					// only files of type 1 can be compiled
					enableCompileButton(QEFile.getFileType(panel.getFilePath()) == 1);
					// Save stays enabled only while the editor has changes not yet written.
					enableSaveButton(!panel.isSaved());
				} else {
					enableCompileButton(false);
					enableSaveButton(false);
				}
			}
		});
		// A right click first selects the tab under the cursor so the popup menu acts on that tab;
		// clicks on empty space do nothing.
		topTabbedPane.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				
				if (!SwingUtilities.isRightMouseButton(e))
					return;
				
				int tab = topTabbedPane.indexAtLocation(e.getX(), e.getY());
				
				if (tab == -1) // no tab under the cursor
					return;
				
				topTabbedPane.setSelectedIndex(tab);
			
				MainTabbedPanePopupMenu menu = new MainTabbedPanePopupMenu(topTabbedPane);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

	/**
	 * A no-op when no tab holds fPath. For an open editor it updates Save from that editor's state
	 * and rebuilds the title from its toString, which is how the title shows saved state.
	 */
	public void fileChanged(String fPath) {
		
		int tab = topTabbedPane.findTabIndex(fPath);

		if (tab == -1)
			return;
		
		Component c = topTabbedPane.getComponentAt(tab);
		
		if (c instanceof SourceCodeEditor) {
			SourceCodeEditor srcEditor = (SourceCodeEditor) c;
			enableSaveButton(!srcEditor.isSaved());
			topTabbedPane.setTitleAt(tab, srcEditor.toString()); // refresh tab title
		}
	}

	/**
	 * The three dialogs are modal and owned by the app frame. The replace dialog is given the find
	 * dialog's SearchContext, so search text and options carry over between them; this must run
	 * before searchNext, which reads that context.
	 */
	public void initSearchDialogs() {

		findDialog = new FindDialog(MainApp.getFrame(), this);
		findDialog.setModal(true);

		replaceDialog = new ReplaceDialog(MainApp.getFrame(), this);
		replaceDialog.setModal(true);

		findInFilesDialog = new FindInFilesDialog(MainApp.getFrame(), this);
		findInFilesDialog.setModal(true);

		SearchContext context = findDialog.getSearchContext();
		replaceDialog.setSearchContext(context);
	}
	
	/**
	 * Null when the selected tab is not a source editor or nothing is selected in it.
	 */
	public String getSelectedText() {
		Component c = topTabbedPane.getSelectedComponent();
		if (!(c instanceof SourceCodeEditor)) 
			return null;
		SourceCodeEditor panel = (SourceCodeEditor) c;
		return panel.textArea.getSelectedText();
	}
	
	/**
	 * Repeats a find with the find dialog's current settings, as if its Find button had fired.
	 */
	public void searchNext() {
		SearchEvent e = new SearchEvent(this, SearchEvent.Type.FIND, findDialog.getSearchContext());
		searchEvent(e);
	}

	/**
	 * Works on the selected editor only. A FIND or REPLACE that misses gives the look and feel's
	 * error feedback, usually a beep; REPLACE_ALL reports its count in a dialog. The status line
	 * then shows the outcome.
	 */
	public void searchEvent(SearchEvent e) {
		
		Component c = topTabbedPane.getSelectedComponent();
		if (!(c instanceof SourceCodeEditor)) 
			return;
		SourceCodeEditor panel = (SourceCodeEditor) c;
		RTextArea textArea = panel.textArea;

		SearchEvent.Type type = e.getType();
		SearchContext context = e.getSearchContext();
		SearchResult result = null;

		switch (type) {
		// Any unlisted type falls through to MARK_ALL.
		default:
		case MARK_ALL:
			result = SearchEngine.markAll(textArea, context);
			break;
		case FIND:
			result = SearchEngine.find(textArea, context);
			if (!result.wasFound()) {
				UIManager.getLookAndFeel().provideErrorFeedback(textArea);
			}
			break;
		case REPLACE:
			result = SearchEngine.replace(textArea, context);
			if (!result.wasFound()) {
				UIManager.getLookAndFeel().provideErrorFeedback(textArea);
			}
			break;
		case REPLACE_ALL:
			result = SearchEngine.replaceAll(textArea, context);
			JOptionPane.showMessageDialog(null, result.getCount() +
				" occurrences replaced.");
			break;
		}

		String text;
		// For example a FIND that hits with three marks shows "Text found; occurrences marked: 3",
		// while a MARK_ALL with no marks clears the status with an empty string.
		if (result.wasFound()) {
			text = "Text found; occurrences marked: " + result.getMarkedCount();
		}
		else if (type==SearchEvent.Type.MARK_ALL) {
			if (result.getMarkedCount()>0) {
				 text = "Occurrences marked: " + result.getMarkedCount();
			}
			else {
				 text = "";
			}
		}
		else {
			text = "Text not found";
		}
		MainApp.printAppStatus(text);
	}

	/**
	 * Only one of find or replace is shown at a time; as the dialogs are modal, setVisible(true)
	 * blocks until the dialog closes.
	 */
	public void displayReplaceDialog() {

		if (findDialog.isVisible())
			findDialog.setVisible(false);

		replaceDialog.setVisible(true);		
	}

	public void displayFindDialog() {

		if (replaceDialog.isVisible())
			replaceDialog.setVisible(false);

		findDialog.setVisible(true);
	}
	
	/**
	 * Both single-file dialogs are hidden first so only the find-in-files dialog is open.
	 */
	public void displayFindInFilesDialog() {

		if (findDialog.isVisible())
			findDialog.setVisible(false);

		if (replaceDialog.isVisible())
			replaceDialog.setVisible(false);

		findInFilesDialog.setVisible(true);
	}
}
