/*
 * Shows compiler messages as rows of a LogTableModel and lets a double-click jump to the line a
 * message points at. print(CompilationResult) clears the table and adds one row per message.
 * print(File) reads the messages stored for a source file and passes them to the same method. On a
 * double-click, the selected row's message leads to a tab that must already be open in the
 * MainTabbedPane, and the caret is moved to the start of the message's line.
 */
package com.sysarex.qe.windows.panels.log;

import com.sysarex.core.compilation.CompilationMessage;
import com.sysarex.core.compilation.CompilationResult;
import com.sysarex.core.compilation.LogTableModel;
import com.sysarex.core.compilation.SourceFile;
import com.sysarex.qe.windows.panels.MainTabbedPane;
import com.sysarex.qe.windows.panels.SourceCodeEditor;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogTable extends JTable {
	
	public static final Logger Log = LoggerFactory.getLogger("LogTable");
	
	// -------------------------------------------------------------
	// - fields
	// -------------------------------------------------------------
	
	private LogTableModel tableModel = new LogTableModel();
	
	/**
	 * Used only for navigation: tabs are found by the file's absolute path, then selected and
	 * scrolled.
	 */
	private MainTabbedPane tabbedPane;
	
	// -------------------------------------------------------------
	// - constructor / init
	// -------------------------------------------------------------

	public LogTable(MainTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
		initComponents();
	}
	
	// -------------------------------------------------------------
	// - methods
	// -------------------------------------------------------------

	public void print(CompilationResult compilationResult) {
		// The table is cleared before the null check, so passing null leaves an empty table.
		tableModel.reset();
		
		if(compilationResult == null) return;
		for(CompilationMessage message : compilationResult.messageList) {
			tableModel.addRow(message);
		}
	}

	public void print(File f) {
		CompilationResult compilationResult = new CompilationResult();
		SourceFile ci = new SourceFile(f);	
		// Messages come from the error file whose path SourceFile derives from the given source
		// file, not from the source file itself.
		compilationResult.readCompilationInfoFromFile(new File(ci.compiledErrorFilePath));
		
		print(compilationResult);
	}
	
	// -------------------------------------------------------------
	// - private methods
	// -------------------------------------------------------------
	
	private void initComponents() {
		
		setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        getTableHeader().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        tableModel.registerTable(this, false);
        
        tableModel.autoResizeLastColumn();
        
        addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() != 2) return; // only double clicks
				
				// getSelectedRow() gives -1 when nothing is selected, and the callee rejects that.
				logTableLineSelected(getSelectedRow());
			}
		});
	}
	
	private void logTableLineSelected(int row) {
		if(row == -1) return;
		// Guards the itemList lookup below when the table has no rows.
		if(tableModel.itemList.isEmpty()) return;
		
		CompilationMessage compilationMessage = (CompilationMessage) tableModel.itemList.get(row);
		
		// is there sourceCodePath set?
		if(compilationMessage.sourceCodePath == null) return;
		
		// yes, open this file (return if not exists)
		File f = new File(compilationMessage.sourceCodePath);
		if(f == null || !f.exists()) return;
		
		// file opened, find it's tab
		int tab = tabbedPane.findTabIndex(f.getAbsolutePath());
		// Nothing is opened here: if the file has no tab, the double-click does nothing.
		if(tab == -1) return;
		
		tabbedPane.setSelectedIndex(tab);
		
		Long line = compilationMessage.line;
		if(line == null) return;
		
		// ok, tab is selected, navigate to line
		Component component = tabbedPane.getComponentAt(tab);
		if(component instanceof SourceCodeEditor) {
			SourceCodeEditor sourceCodeEditor = (SourceCodeEditor)component;
			
			int rowStart;
			try {
				int lineInt = line.intValue();
				lineInt = lineInt > 0 ? lineInt - 1 : lineInt;
				
				rowStart = sourceCodeEditor.textArea.getLineStartOffset(lineInt);
				sourceCodeEditor.textArea.setCaretPosition(rowStart);

			} catch (BadLocationException e) {
				// A line past the end of the text throws here, so the caret stays where it was and
				// the error is only logged.
				Log.error("Exc", e);
			}
		}
	}
}
