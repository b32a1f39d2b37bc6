/*
 * Edits Java scripts from the plugin's scripts directory, compiles the editor text in memory on
 * Run and executes it on a background worker. A navigator tree lists the script files.
 * Double-clicking one loads it into the editor after an unsaved-changes check, and Save writes the
 * text back to that file. On Run the text is saved, compiled, checked to be a Runnable and handed
 * to a ScriptRunner, with System.out and System.err teed into the output area. runDone reports the
 * elapsed time, re-enables Run and restores the streams. Compilation failures fill a message table
 * instead, whose rows jump the caret to the reported line.
 */
package com.sysarex.plugin.Main.impl.Scripter;

import com.jidesoft.navigation.NavigationTree;
import com.sysarex.core.compilation.CompilationMessage;
import com.sysarex.core.compilation.CompilationResult;
import com.sysarex.core.compilation.LogTableModel;
import com.sysarex.core.compilation.inMemory.DynamicCompiler;
import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.core.utils.TextAreaOutputStream;
import com.sysarex.futurelib.engine.RunController;
import com.sysarex.gui.editor.autoimport.AutoImport;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.Scripter.editor.EditorTextArea;
import com.sysarex.plugin.Main.impl.Scripter.editor.EditorTextAreaListener;
import com.sysarex.plugin.Main.impl.Scripter.editor.NavigationTreeCellRenderer;
import com.sysarex.plugin.Main.impl.Scripter.editor.NavigationTreeModel;
import com.sysarex.plugin.Main.impl.Scripter.editor.NavigationTreeTablePopupMenu;
import com.sysarex.plugin.Main.impl.Scripter.editor.SaveScriptAsPanel;
import com.sysarex.plugin.Main.impl.Scripter.editor.ScriptFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.BadLocationException;
import javax.swing.tree.TreePath;

import org.apache.commons.io.output.TeeOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as its own RunDoneListener for each ScriptRunner and as the EditorTextAreaListener of its
 * editor, so editor changes and run completion both come back to this panel.
 */
public class ScripterPanel extends TaskPanelEAA implements RunDoneListener, EditorTextAreaListener
{
	public static final Logger Log = LoggerFactory.getLogger("ScriptEditorPanel");
	
	//time when script is started
	private long scriptStartTime;
	
	//components
    private JSplitPane editorSplitPane;
    private JScrollPane scrollPane;
    private JTabbedPane tabbedPane;
    private JButton btnSave;
    private JButton btnSaveAs;
    private JButton btnUndo;
    private JButton btnRedo;
	public NavigationTree navigationTreeTable;
	private NavigationTreeModel treeModel;
	public EditorTextArea editorTextArea;
	/**
	 * Null while the editor holds text that belongs to no file, for example the empty start state
	 * or a new template. Save does nothing then.
	 */
	private ScriptFile selectedFile = null;
	private JTable logTable;
	public LogTableModel logTableModel = new LogTableModel();
	private JTextArea logTextArea;
	/**
	 * One-time pass for unsaveText: the first replace with no file loaded skips the prompt, and
	 * every later one with no file asks.
	 */
	private boolean initTextArea = true;
	
	//raw out/err streams
	private PrintStream standardOut;
	/**
	 * Captured in onRunClicked just before the tees replace it, and put back in runDone.
	 */
	private PrintStream standardErr;
	/**
	 * Built once in the constructor and shared by both tees, so a script's out and err lines
	 * interleave in the same log area.
	 */
	private PrintStream textAreaOut;
	
	private JButton btnFixImports;
	private JButton btnRun;
	private JButton btnStop;
	/**
	 * The most recent worker. It stays assigned after the run ends, so Stop on a finished worker
	 * is a no-op cancel.
	 */
	private ScriptRunner scriptRunner;
	
	public ScripterPanel(String title)
	{
		super(title);
		
		setBackground(Color.WHITE);
		
        // initComponents must come first, because reloadNavigationTree and createEmpty use the
        // tree and editor it creates.
        initComponents();
        reloadNavigationTree();
        createEmpty();
        
        //initial log - set simple text
        setLogTabComponent(logTextArea);
        
        // Needs logTextArea, which initComponents creates last, so this cannot move above that
        // call.
        textAreaOut = new PrintStream(new TextAreaOutputStream(logTextArea));
        
        //set start button enabled
        enableRunButton(true);
	}
	
    public void reloadNavigationTree()
    {
        File scriptsDir = new File(ScripterPlugin.SCRIPTS_DIR_PATH);
        // If the directory cannot be created, the tree keeps its previous model, or none on the
        // first call. This is why createEmpty checks treeModel for null.
        if(!scriptsDir.exists())
        {
        	// mkdirs also creates any missing parent directories.
        	if (!scriptsDir.mkdirs())
        	return;
        }
        
        treeModel = new NavigationTreeModel(scriptsDir);

        navigationTreeTable.setModel(treeModel);

        // getRowCount is re-read on every pass, so rows added by expanding a folder are reached
        // too. If row 0 is a folder with two children, the count grows by two and the loop goes on
        // to expand those as well.
        for (int i = 0; i < navigationTreeTable.getRowCount(); i++)
            navigationTreeTable.expandRow(i);
    }
    
    private void addNavigationTreeSelectListener()
    {
        MouseAdapter mouseListener = new MouseAdapter()
        {
            public void mousePressed(MouseEvent me)
            {
                // Both lookups return -1 or null when the press misses every row, so the row check
                // also guards the path cast below.
                int row = navigationTreeTable.getRowForLocation(me.getX(), me.getY());
                TreePath path = navigationTreeTable.getPathForLocation(me.getX(), me.getY());
                if(row != -1)
                {
                    if(me.getClickCount() == 2)
                    {
                        // Only a double-click loads a file. This local shadows the field, which is
                        // assigned inside navigationTreeTableSelectAction.
                        ScriptFile selectedFile = (ScriptFile) path.getLastPathComponent();
                        navigationTreeTableSelectAction(selectedFile, true);
                    }
                }
            }
        };
        navigationTreeTable.addMouseListener(mouseListener);
    }
    
    /**
     * Loads a file into the editor. Passing false for showConfirms skips the unsaved-changes
     * prompt, as selectTreeFileWithPath does. Returns whether the file was loaded.
     */
    public boolean navigationTreeTableSelectAction(ScriptFile selectedFile, boolean showConfirms)
    {
    	// A path that no longer exists on disk, or a null from findFileByPath, is rejected before
    	// any prompt or state change.
    	if ( (selectedFile == null) || (!selectedFile.exists()) )
    		return false;
    	
    	//for Scripter we display only Java files
		if ( !selectedFile.getAbsolutePath().toLowerCase().trim().endsWith("java") ) 
			return false;
		
        try 
        {
			// Short-circuits: with showConfirms false, unsaveText is not called at all, so its
			// one-time flag is left untouched.
			if( showConfirms && !unsaveText() ) 
				return false;

	        treeModel.resetSelectedFlag();
	        
	        editorTextArea.setFile(selectedFile);
	        // Assigned only after a successful load, and before textChanged so the Save button
	        // reflects the new file.
	        this.selectedFile = selectedFile;
	        
	        selectedFile.edited = true;
	        
			// Refreshes the Save, Undo and Redo buttons for the new file and repaints the tree so
			// its changed flags show.
			textChanged(selectedFile);
			return true;
		} 
        catch(Exception e) 
        {
	        // Any failure from the load steps ends here. The user sees a dialog, and the caller
	        // gets false.
	        Log.error("Exc.", e);
	        JOptionPane.showMessageDialog(ScripterPanel.this, L.t("An error occurred while loading the file.") + "\n" + L.t("Please see the Log for more details."), L.t("Error"), JOptionPane.ERROR_MESSAGE);
	        return false;
		}
    }
	
    /**
     * Returns true when the editor text may be replaced. A saved file passes at once, and so does
     * the first call with no file (see initTextArea). Anything else asks the user.
     */
    private boolean unsaveText()
    {
    	//scripter could display editor even without loading a specific file
        if ( (selectedFile == null) && initTextArea )
        {
            initTextArea = false;
            return true;
        }

        if ( (selectedFile != null) && selectedFile.saved )
			return true;
        
        int option = JOptionPane.showConfirmDialog(ScripterPanel.this,
                L.t("You have some unsaved text in editor, do you want to abandon the changes?\n" +
                        "If you click Yes the changes you made will be not saved."), L.t("Confirm text overwrite"), JOptionPane.YES_NO_OPTION);
        // 1 is JOptionPane.NO_OPTION. Only No keeps the current text; any other result of the
        // dialog returns true.
        if(option != 1)
        	return true;

        return false;
    }	
    
	@Override
	public void load() 
	{
	}
	
	public void selectTreeFileWithPath(String fileAbsolutePath)
	{
		// The lookup result is passed on unchecked, because the select action returns false for
		// null. No prompt is shown, so unsaved edits are replaced without asking, and the boolean
		// result is ignored.
		ScriptFile file = treeModel.findFileByPath(fileAbsolutePath);
		navigationTreeTableSelectAction(file, false);
	}
	
	public void enableRunButton(boolean enabled)
	{
		// Run and Stop are always set to opposite states, so exactly one of them is clickable.
		btnRun.setEnabled(enabled);
		btnStop.setEnabled(!enabled);
	}
	
	protected void onRunClicked()
	{
		//in free version we display limitation dialog
		if (MainApp.isItFreeVersion())
		{
			ProgramLimitation.displayLimitationDialog(L.tHtml("We are sorry, but Scripter functionality is available only in full version of Quant Analyzer."));
			return;
		}
		
		// Disabled first so a second click cannot start another run. Every early exit below
		// switches it back on, and a successful start leaves it off until runDone.
		enableRunButton(false);
		
        Runnable runningObject = null;	
        DynamicCompiler compiler = null;
		Object compiledClass = null;

		//auto save on compile
		btnSaveAction();
        
		//clear info log
		printLog(null);
		
		String script = editorTextArea.textArea.getText();
		// A null class name stops here, before the compiler is created.
		String className = ScriptFile.parseClassName(script);
		
		if (className == null)
		{
			printLog(L.t("Invalid source file. Class name could not be found."));
			enableRunButton(true);
			
			return;
		}

		//try to compile custom object
		try
		{
			// The compiler is kept outside the try so its compilation result can be shown if any
			// of these steps throws.
			compiler = new DynamicCompiler();
			compiler.loadDependencies();
			compiledClass = compiler.compile(className, script);
		}
		catch (Exception e)
		{
			// Replaces the text area with the message table, filled from the compiler's result.
			printCompilationLog(compiler.getCompilationResult());
			enableRunButton(true);
			
			return;
		}
						
		try
		{
			//the compiled object can be run only if it implements the Runnable interface
			if (compiledClass instanceof Runnable)
			{
				runningObject = (Runnable) compiledClass;
			}
			else
			{
				// Caught by the handler below. The message therefore goes to the logger, not the
				// output area, and Run is re-enabled.
				throw new Exception(L.t("Source file must implement the Runnable interface."));
			}
			
			printLog("Running script " + className);
			// Read back by runDone to compute the elapsed time.
			scriptStartTime = System.currentTimeMillis();
			
			//call taskRun event
    		SQGlobalEvents.getInstance().callChangeEvent("TaskRun", "Scripter");
    		
            // Each tee writes to the console and to the log area together, wrapping whatever
            // System.out and System.err are at this moment (the Log console's, once it is open);
            // runDone puts these back.
            standardOut = System.out;
            standardErr = System.err;
            TeeOutputStream outTeeStream = new TeeOutputStream(System.out, textAreaOut);
            // Errors are teed into the same area as normal output, so stack traces appear in the
            // script log.
            TeeOutputStream errTeeStream = new TeeOutputStream(System.err, textAreaOut);
            
            // Autoflush is on, so each println reaches both targets immediately.
            System.setOut(new PrintStream(outTeeStream, true));
            System.setErr(new PrintStream(errTeeStream, true));
            
            //execute object
            scriptRunner = new ScriptRunner(runningObject, this);  
            // execute returns at once; the script runs on a worker thread while this method
            // finishes.
            scriptRunner.execute();
		}
		catch (Exception e)
		{
			Log.error("Exc.", e);
			enableRunButton(true);
		}
		catch(Error e)
		{
			Log.error("Exc.", e);
			enableRunButton(true);
		}		
	}
	
	/**
	 * A null argument clears the text area. Any other value is appended as one line.
	 */
	private void printLog(String info)
	{		
		setLogTabComponent(logTextArea);
		
		if (info == null)
			logTextArea.setText("");
		else
			logTextArea.append(info+"\n");
	}
	
	/**
	 * public so other code can show a compilation result directly.
	 */
	@SuppressWarnings("unchecked")
	public void printCompilationLog(CompilationResult result)
	{
		setLogTabComponent(logTable);
		// Reset happens before the null check, so a null result leaves an empty table rather than
		// stale rows.
		logTableModel.reset();
		
		if (result == null)
			return;
		
		// messageList is cast through a raw ArrayList to the element type; the unchecked warning
		// is suppressed above.
		for (CompilationMessage c : (ArrayList<CompilationMessage>) (ArrayList) result.messageList)
		{
			logTableModel.addRow(c);
		}	
	}
	
	/**
	 * The output area always has a single "Output" tab. Each call discards it and wraps the given
	 * component in a fresh scroll pane.
	 */
	private void setLogTabComponent(Component component)
	{
		tabbedPane.invalidate();
		tabbedPane.removeAll();
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(component);

		tabbedPane.addTab(L.t("Output"), null, scrollPane, null);
		tabbedPane.repaint();		
	}

	@Override
	public void runDone() 
	{
		// Measured from scriptStartTime, set just before the worker started.
		long elapsed = System.currentTimeMillis() - scriptStartTime;
		// Integer division drops the remainder: 2999 ms gives 2 seconds.
		long elapsedInSeconds = elapsed/1000;
		
		String timeString = String.format(L.t("Script finished in %s"), SQTime.formatDateTime( elapsedInSeconds ));

		printLog(timeString);
		enableRunButton(true);
		
        // Restores the streams captured in onRunClicked, dropping the tees set there.
        System.setOut(standardOut);
        System.setErr(standardErr);
	}
	
	//BUTTONS ACTIONS
    public void btnNewAction()
    {
    	createNew();
    }

    public void createEmpty()
    {
    	// treeModel can be null when the scripts directory could not be created.
    	if (treeModel != null)
    		treeModel.resetSelectedFlag();
		editorTextArea.setText("");
		
		selectedFile = null;
		
        // With a null file, textChanged disables Save.
        textChanged(null);
    }
    
	private void createNew() 
	{
		// Cancels New when the user chooses to keep unsaved text.
		if (!unsaveText()) 
			return;
		
		// Cleared first, so if the template cannot be read, the editor is left empty with no file
		// selected.
		createEmpty();
		
		try
		{
			// The template is read from the application's data path on every New.
			String templateFileName = MainApp.getDataPath() + "/settings/plugins/Scripter/" + "SampleScript" + ".java";
			String template = SQUtils.fileToString(new File(templateFileName));
				
			editorTextArea.setText(template);
		}
		catch (Exception e)
		{
			Log.error("Exc.", e);
			JOptionPane.showMessageDialog(ScripterPanel.this, L.t("An error has occurred while creating the new Script file.") + "\n" + L.t("Please see the Log for more details."), L.t("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
    
	/**
	 * Public alias for the Save button's action.
	 */
	public void save()
	{
		btnSaveAction();
	}
	
    private void btnSaveAction() 
	{
    	try 
    	{
            // With no file selected there is nothing to write to, and the call returns silently.
            if(selectedFile == null) 
            	return;
            
            String scriptText = editorTextArea.textArea.getText();
            
    		// Writes the whole editor text. If this throws, saved is not set and the Save button
    		// stays enabled.
    		SQUtils.stringToFile(selectedFile, scriptText);
	        selectedFile.saved = true;
	        
	        // Now that saved is true, textChanged disables Save.
	        textChanged(selectedFile);
    	}
        catch(Exception e)
        {
        	Log.error("Exc.", e);
        	JOptionPane.showMessageDialog(ScripterPanel.this, L.t("An error has occurred while saving the Script file.") + "\n" + L.t("Please see the Log for more details."), L.t("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void btnSaveAsAction() 
    {
        SaveScriptAsPanel saveScriptAsPanel = new SaveScriptAsPanel(this);
        // The dialog receives this panel through saveScriptAsPanel. It is centred on the main
        // frame and kept at no less than 300 by 145.
        JCommonDialog commonDialog = new JCommonDialog(saveScriptAsPanel, MainApp.getFrame(), true, L.t("Save As"), 300, 145, false);
        commonDialog.setLocationRelativeTo(MainApp.getFrame());
        commonDialog.setMinimumSize(new Dimension(300, 145));
        commonDialog.setVisible(true);
    }
    
    private void btnUndoAction() 
    {
    	// Undo and redo go straight to the text area; their buttons' states are refreshed in
    	// textChanged.
    	editorTextArea.textArea.undoLastAction();
    }

    private void btnRedoAction() 
    {
    	editorTextArea.textArea.redoLastAction();
    }
	
    public void setSaveButtonEnabled(boolean enabled)
    {
    	btnSave.setEnabled(enabled);
    }
    
	@Override
	public void textChanged(ScriptFile file) 
	{
        // Save is enabled only for a selected file with unsaved changes. A null file, as after
        // New, keeps it disabled.
        if(file == null)
            setSaveButtonEnabled(false);
        else
            setSaveButtonEnabled(!file.saved);

        //undo/redo buttons
        btnUndo.setEnabled(editorTextArea.textArea.canUndo());
        btnRedo.setEnabled(editorTextArea.textArea.canRedo());
        
        // Repaints the tree so the renderer can show the changed flags.
        navigationTreeTable.repaint();
	}
	
	/**
	 * Moves the editor caret to the start of the line reported by the compilation message in the
	 * given table row.
	 */
	private void logTableRowSelected(int row)
	{
		if (row == -1)
			return;

		// Guards the get below when the table is empty.
		if (logTableModel.itemList.isEmpty())
			return;
		
		//select appropriate line of script
		Long line = ((CompilationMessage) logTableModel.itemList.get(row)).line;
		// Messages without a line number leave the caret where it is.
		if (line == null)
			return;
		else
		{
	        try 
	        {
				int lineNumber = line.intValue();
				int lineIndex = (lineNumber > 0) ? lineNumber - 1 : lineNumber;
				int pos = editorTextArea.textArea.getLineStartOffset(lineIndex);
				
				editorTextArea.textArea.setCaretPosition(pos);
	        } 
			catch (BadLocationException e) 
			{
				// An offset lookup that fails is only logged, and the caret does not move.
				Log.error("Exc.", e);
			}
		}
	}

	@Override
	public void fixImports() 
	{
		// Called from the Fix imports button and, as an EditorTextAreaListener, from the editor.
		String scriptText = editorTextArea.textArea.getText();
		String className = ScriptFile.parseClassName(scriptText);
		
		// Blank text or a missing class name leaves the editor unchanged.
		if ( scriptText.trim().equals("") || (className == null) )
		{
			
			return;
		}
		
		AutoImport autoImport = new AutoImport();
		String fixedImportsText = autoImport.fixImports(scriptText, className);
		
		// The whole text is replaced with the output of AutoImport.
		editorTextArea.updateText(fixedImportsText);
	}

	private void stopClicked()
	{
		// Null until the first run starts.
		if (scriptRunner == null)
			return;
		
		// cancel(true) interrupts the worker thread. The script stops early only if its code
		// reacts to that interrupt. The worker's done() then calls runDone.
		scriptRunner.cancel(true);
	}
	
    /**
     * Builds a toolbar panel above a vertical split. The upper half splits again into the editor
     * on the left and the navigator on the right, and the lower half holds the output tabs.
     */
    private void initComponents()
    {
        JSplitPane splitPane = new JSplitPane();
        // Gives 80% of any extra height to the editor half rather than the output.
        splitPane.setResizeWeight(0.8);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        JPanel panel = new JPanel();
        panel.setBorder(new MatteBorder(1, 1, 1, 1, (Color) Color.GRAY));
        // This layout is attached to the panel by setLayout at the end of the method. The toolbar
        // keeps a fixed 76-pixel height, and the split pane takes the rest.
        GroupLayout layout = new GroupLayout(this);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(panel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(splitPane, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 1023, Short.MAX_VALUE))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(panel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
                    .addContainerGap())
        );

        this.btnRun = new JButton(L.t("Run"));
        this.btnRun.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        this.btnRun.setIcon(new ImageIcon(RunController.class.getResource("/com/sysarex/run.gif")));
        this.btnRun.addActionListener(new ActionListener(){            
            public void actionPerformed(ActionEvent e){
            	onRunClicked();
            }
        });
        
        this.btnStop = new JButton(L.t("Stop"));
        this.btnStop.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        this.btnStop.setIcon(new ImageIcon(RunController.class.getResource("/com/sysarex/stop.gif")));
        this.btnStop.addActionListener(new ActionListener(){            
            public void actionPerformed(ActionEvent e){
            	stopClicked();
            }
        });
        
        JButton btnNew = new JButton(L.t("New"));
        btnNew.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnNew.addActionListener(new ActionListener(){			
			public void actionPerformed(ActionEvent e){
				btnNewAction();
			}
		});
        
        btnSave = new JButton(L.t("Save"));
        btnSave.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnSave.addActionListener(new ActionListener(){            
            public void actionPerformed(ActionEvent e){
            	btnSaveAction();
            }
        });
        
        btnSaveAs = new JButton(L.t("Save As"));
        btnSaveAs.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnSaveAs.addActionListener(new ActionListener(){            
            public void actionPerformed(ActionEvent e){
                btnSaveAsAction();
            }
        });
        
        btnUndo = new JButton();
        btnUndo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnUndo.setIcon(new ImageIcon(ScripterPlugin.class.getResource("/com/sysarex/plugin/Main/impl/Scripter/undo.png")));
        btnUndo.setToolTipText(L.t("Undo"));
        btnUndo.addActionListener(new ActionListener(){            
            public void actionPerformed(ActionEvent e){
            	btnUndoAction();
            }
        });
        
        btnRedo = new JButton();
        btnRedo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnRedo.setIcon(new ImageIcon(ScripterPlugin.class.getResource("/com/sysarex/plugin/Main/impl/Scripter/redo.png")));
        btnRedo.setToolTipText(L.t("Redo"));
        btnRedo.addActionListener(new ActionListener(){            
            public void actionPerformed(ActionEvent e){
            	btnRedoAction();
            }
        });
        
        btnFixImports = new JButton(L.t("Fix imports"));
        btnFixImports.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnFixImports.setIcon(new ImageIcon(ScripterPlugin.class.getResource("/com/sysarex/plugin/Main/impl/Scripter/fixImports.gif")));
        btnFixImports.setToolTipText(L.t("Fix imports"));
        btnFixImports.addActionListener(new ActionListener(){            
            public void actionPerformed(ActionEvent e){
            	fixImports();
            }
        });

        JLabel lblEditor = new JLabel(L.t("Scripter"));
        lblEditor.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
        
        final JLabel linkLabel = new JLabel(L.t("Learn more about Scripter"));
        linkLabel.setHorizontalAlignment(SwingConstants.LEFT);
        linkLabel.setForeground(Color.BLUE);
        linkLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));     
        linkLabel.addMouseListener(new MouseAdapter()
        {
        	public void mouseClicked(MouseEvent e)
        	{
        		// Opens the Scripter documentation page in the default browser.
        		SQUtils.openUrlInDefaultWebBrowser("www.scripter-docs.example/doc/article/introduction-to-scripter.html", MainApp.getFrame());
        	}
        });
        
        GroupLayout gl_panel = new GroupLayout(panel);
        gl_panel.setHorizontalGroup(
            gl_panel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_panel.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panel.createSequentialGroup()
                            .addComponent(lblEditor, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(linkLabel, GroupLayout.PREFERRED_SIZE, 347, GroupLayout.PREFERRED_SIZE))
                        .addGroup(gl_panel.createSequentialGroup()
                            .addComponent(btnRun, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnStop, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                            .addGap(32)
                            .addComponent(btnNew)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnSave)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnSaveAs)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnUndo)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnRedo)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnFixImports)))
                    .addContainerGap(357, Short.MAX_VALUE))
        );
        gl_panel.setVerticalGroup(
            gl_panel.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, gl_panel.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblEditor)
                        .addComponent(linkLabel))
                    .addPreferredGap(ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                    .addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
                        .addComponent(btnFixImports)
                        .addComponent(btnRedo)
                        .addComponent(btnUndo)
                        .addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
                            .addComponent(btnRun)
                            .addComponent(btnStop)
							.addComponent(btnNew)
                            .addComponent(btnSave)
                            .addComponent(btnSaveAs)))
                    .addContainerGap())
        );
        panel.setLayout(gl_panel);
        
        this.editorSplitPane = new JSplitPane();
        editorSplitPane.setBackground(Color.WHITE);
        // Gives 80% of the extra width to the editor over the navigator.
        editorSplitPane.setResizeWeight(0.8);
        splitPane.setLeftComponent(editorSplitPane);
        
        this.scrollPane = new JScrollPane();
        editorSplitPane.setRightComponent(scrollPane);
        
        navigationTreeTable = new NavigationTree();
        navigationTreeTable.setRowHeight(20);
        navigationTreeTable.setVisibleRowCount(30);
        navigationTreeTable.setBackground(Color.WHITE);
        navigationTreeTable.setWideSelection(true);
        navigationTreeTable.setCellRenderer(new NavigationTreeCellRenderer());
        // The popup menu gets this panel so it can act on the tree and editor.
        navigationTreeTable.setComponentPopupMenu(new NavigationTreeTablePopupMenu(this));
        addNavigationTreeSelectListener();
        
        scrollPane.setBorder(JTBorderFactory.createTitleBorder(L.t("Navigator")));
        scrollPane.setViewportView(navigationTreeTable);
        
        editorTextArea = new EditorTextArea(this);
        editorTextArea.setBorder(new LineBorder(Color.LIGHT_GRAY));
        editorSplitPane.setLeftComponent(editorTextArea);

        tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        // Sets a 100-pixel minimum height for the output area.
        tabbedPane.setMinimumSize(new Dimension(5, 100));
        splitPane.setRightComponent(tabbedPane);
       
        tabbedPane.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        
        logTable = new JTable();
        logTableModel.registerTable(logTable, false);
        logTableModel.autoResizeLastColumn();
        
        logTable.addMouseListener(new MouseAdapter()
        {
        	public void mouseClicked(MouseEvent e)
        	{
        		// Only a double-click on a message row moves the caret.
        		if (e.getClickCount() == 2)
        		{
        			int row = logTable.getSelectedRow();
        			logTableRowSelected(row);
        		}
        	}
        });
        
        // Created last; the constructor relies on it existing when it builds textAreaOut.
        logTextArea = new JTextArea();
        
        this.setLayout(layout);
	}
    
    
	@Override
	public void reloadCustomClasses() {
	}
	
	@Override
	public void applySettings() {
	}

	@Override
	public void loadSettings() {
	}
	
	@Override
	public void initForNewResult() {
	}
}
