/*
 * Scroll pane around a Java syntax editor with autocomplete, code folding, occurrence marking,
 * bookmarks and three-space emulated tabs. Text comes in through setFile, which reads a ScriptFile
 * as UTF-8, or through setText, which detaches the file. Both stop change events while loading and
 * clear undo history. After that, every document change calls setSaved(false), which flags the
 * file and notifies the listener. Ctrl+S and Ctrl+Shift+O are forwarded to the listener's save and
 * fixImports.
 */
package com.sysarex.plugin.Main.impl.Scripter.editor;

import com.sysarex.core.compilation.SQStructure;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.fife.rsta.ac.LanguageSupportFactory;
import org.fife.rsta.ac.java.JarManager;
import org.fife.rsta.ac.java.JavaLanguageSupport;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditorTextArea extends RTextScrollPane implements DocumentListener {

	public static final Logger		Log			= LoggerFactory.getLogger("EditorTextArea");

	/**
	 * Currently loaded file; null before the first load and after setText, in which case setSaved
	 * changes no flags but still passes null to the listener.
	 */
	public ScriptFile						file		= null;

	public RTextArea						textArea	= null;

	private EditorTextAreaListener	listener	= null;

	/**
	 * Set code as saved.
	 * 
	 * @param saved
	 */
	public void setSaved(boolean saved) {

		// edited becomes true on every call, even setSaved(true); this class never sets it back to
		// false.
		if (file != null) {

			file.saved = saved;
			file.edited = true;
		}

		if (listener != null)
			listener.textChanged(file);
	}

	/**
	 * Constructor().
	 * 
	 * @param listener
	 */
	public EditorTextArea(EditorTextAreaListener listener) {

		super(createEditorArea());

		this.listener = listener;

		// The component handed to super is the RSyntaxTextArea from createSyntaxTextArea, so this
		// field refers to it.
		this.textArea = (RTextArea) getTextArea();

		// add dependencies for code autocomplete
		addAutocompleteDependencies();

		// set bookmarking enabled
		this.setIconRowHeaderEnabled(true);
		this.getGutter().setBookmarkingEnabled(true);

		// set document listener (whether the code was changed)
		this.textArea.getDocument().addDocumentListener(this);

		// set key strokes
		addKeyStrokeListener();
	}

	/**
	 * addAutocompleteDependencies
	 */
	private void addAutocompleteDependencies() {

		JavaLanguageSupport support = (JavaLanguageSupport) LanguageSupportFactory.get().getSupportFor("text/java");

		try {

			JarManager manager = support.getJarManager();

			// add current JRE bootstrap jars
			manager.addCurrentJreClassFileSource();

			// add dependencies
			ArrayList<String> deps = SQStructure.loadDependencies();

			for (String dep : deps) {

				// Only entries ending in jar, in any case, are added: lib/a.JAR is used, a classes
				// folder is skipped.
				if (dep.toLowerCase().endsWith("jar"))
					manager.addClassFileSource(new File(dep));
			}

		} catch (Exception e) {
			// Setup failures are only logged, so the editor still opens without those class
			// sources.
			Log.error("Exc.", e);
		}
	}

	/**
	 * addKeyStrokeListener
	 */
	private void addKeyStrokeListener() {

		// save
		this.textArea.getActionMap().put("Save", new AbstractAction("Save") {

			public void actionPerformed(ActionEvent e) {
				if (listener != null)
					listener.save();
			}
		});

		// fix imports
		this.textArea.getActionMap().put("FixImports", new AbstractAction("Fix imports") {

			public void actionPerformed(ActionEvent e) {
				if (listener != null)
					listener.fixImports();
			}
		});

		// CTRL+S
		this.textArea.getInputMap().put(KeyStroke.getKeyStroke("control S"), "Save");

		// CTRL+SHIFT+O
		this.textArea.getInputMap().put(KeyStroke.getKeyStroke("control shift O"), "FixImports");
	}

	/**
	 * createEditorArea().
	 * 
	 * @return re
	 */
	private static Component createEditorArea() {

		return createSyntaxTextArea();
	}

	/**
	 * createTextArea().
	 * 
	 * @return ta
	 */
	private static RTextArea createTextArea() {

		RTextArea ta = new RTextArea(25, 80);
		ta.setCaretPosition(0);
		ta.requestFocusInWindow();
		ta.setTabsEmulated(true);
		ta.setTabSize(3);

		ToolTipManager.sharedInstance().registerComponent(ta);
		return ta;
	}

	/**
	 * createSyntaxTextArea().
	 * 
	 * @return ta
	 */
	private static RSyntaxTextArea createSyntaxTextArea() {

		RSyntaxTextArea ta = new RSyntaxTextArea(25, 80);
		// The factory listens for syntax style changes, so setting the Java style at the end
		// installs Java support for this area.
		LanguageSupportFactory.get().register(ta);
		ta.setCaretPosition(0);
		ta.requestFocusInWindow();
		ta.setMarkOccurrences(true);
		ta.setCodeFoldingEnabled(true);
		ta.setTabsEmulated(true);
		ta.setTabSize(3);
		ToolTipManager.sharedInstance().registerComponent(ta);
		ta.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_JAVA);
		return ta;
	}

	/**
	 * Set current file and load it.
	 * 
	 * @param file
	 * @throws Exception
	 */
	public void setFile(ScriptFile file) throws Exception {

		// Detached so the text read from disk does not count as an edit.
		this.textArea.getDocument().removeDocumentListener(this);

		BufferedReader input = null;

		try {

			input = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
			// JTextComponent.read builds a new document, which is why the finally block re-adds
			// the listener to whatever document is current.
			this.textArea.read(input, null);

			// Assigned only after a successful read, so a failed load keeps the previous file
			// reference.
			this.file = file;

			this.textArea.setCaretPosition(0);
			// Stops undo from reaching back to the previous text.
			this.textArea.discardAllEdits();

		} catch (Exception ex) {

			Log.error("Unable to load the file.", ex);
			// The cause is logged here; the caller only gets this message.
			throw new Exception("Unable to load the file.");
		} finally {

			this.textArea.getDocument().addDocumentListener(this);

			if (input != null)
				input.close();
		}
	}

	@Override
	public String toString() {
		return file.getName();
	}

	/**
	 * Set text.
	 * 
	 * @param text
	 */
	public void setText(String text) {

		this.textArea.getDocument().removeDocumentListener(this);

		// The text no longer belongs to a file, so later edits report a null file.
		this.file = null;
		this.textArea.setText(text);
		this.textArea.setCaretPosition(0);
		this.textArea.discardAllEdits();
		this.textArea.getDocument().addDocumentListener(this);
	}

	/**
	 * Replace text.
	 * 
	 * @param source
	 */
	public void updateText(String source) {
		// Unlike setText, the listener stays attached and the file is kept, so this replacement
		// fires document events that mark the file unsaved and edited; undo history is kept too.
		this.textArea.setText(source);
		this.textArea.setCaretPosition(0);
	}

	/**
	 * insertUpdate().
	 * 
	 * @param e
	 */
	public void insertUpdate(DocumentEvent e) {

		// Insertions, removals and attribute changes are handled alike: each marks the current
		// file unsaved.
		setSaved(false);

	}

	/**
	 * removeUpdate().
	 * 
	 * @param e
	 */
	public void removeUpdate(DocumentEvent e) {

		setSaved(false);

	}

	/**
	 * changedUpdate().
	 * 
	 * @param e
	 */
	public void changedUpdate(DocumentEvent e) {

		setSaved(false);

	}

}
