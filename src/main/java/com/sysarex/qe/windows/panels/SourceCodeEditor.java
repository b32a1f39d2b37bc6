package com.sysarex.qe.windows.panels;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.language.L;
import com.sysarex.qe.QuantEditorMainApp;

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

import org.fife.rsta.ac.LanguageSupport;
import org.fife.rsta.ac.LanguageSupportFactory;
import org.fife.rsta.ac.java.JavaLanguageSupport;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.folding.FoldCollapser;
import org.fife.ui.rsyntaxtextarea.folding.FoldManager;
import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scroll pane around one text area that also listens to its own document, so any insert, remove or
 * attribute change marks the file unsaved.
 */
public class SourceCodeEditor extends RTextScrollPane implements DocumentListener {

	public static final Logger Log = LoggerFactory.getLogger("SourceCodeEditor"); //$NON-NLS-1$
	
	/**
	 * Flag shown when file is edited
	 */
	public static String EDITED_FLAG = "*"; //$NON-NLS-1$
	
	// -------------------------------------------------------------
	// - fields
	// -------------------------------------------------------------
	
	/**
	* Source Path (without edited flag)
	*/
	private String fPath = null;

	/**
	 * Save state - used for showing the edited flag in toString()
	 */
	private boolean saved = true;
	
	/**
	 * Text area
	 */
	public RTextArea textArea = null;
	
	// -------------------------------------------------------------
	// - getters/setters
	// -------------------------------------------------------------
		
	/**
	* Checks if the file has no pending changes and is properly saved
	*/
	public boolean isSaved() {
		return saved;
	}

	/**
	 * Get full path to the file
	 */
	public String getFilePath() {
		return (fPath == null ? "?" : fPath); //$NON-NLS-1$
	}

	/**
	 * Set save state for the component - used to rename tab title with * for edited files
	 */
	public void setSaved(boolean saved) {
		this.saved = saved;
		// Runs on every call, so each document change notifies the main panel, even when the flag
		// is already false.
		QuantEditorMainApp.getFrame().mainPanel.fileChanged(fPath);
	}

	// -------------------------------------------------------------
	// - constructors/init
	// -------------------------------------------------------------

	/**
	 * Constructor
	 *
	 * @param fPath     Full path
	 * @param text      Text to show
	 * @param type      File type
	 */
	public SourceCodeEditor(String fPath, String text, int type) throws Exception {
		// The text area must exist before super() runs, which is why createEditorArea is static;
		// type 1 gives the Java syntax area, any other type a plain area.
		super(createEditorArea(type));

		this.fPath = fPath;
		try {

			textArea = getTextArea();

			// The flag is static, so jar sources are registered once for all editors. If
			// registration throws, the flag stays false and the next editor tries again.
			if(!dependenciesAdded) {
				addAutocompleteDependencies();
			}

			// make it look like a script
			setIconRowHeaderEnabled(true);
			getGutter().setBookmarkingEnabled(true);

			// Passing true marks the shown text as saved and notifies the main panel.
			updateText(text, true);
			collapseComments();

			textArea.getDocument().addDocumentListener(this);

			// Only this constructor makes the editor read-only; the file-loading constructor
			// leaves it editable.
			textArea.setEditable(false);

			addKeyStrokeListener();

		} catch (Exception e) {
			Log.error("Exc.", e);
			throw new Exception("Unable to display content. Reason: "+e.getMessage());
		}
	}

	/**
	 * Constructor, loads the text from the file
	 */
	public SourceCodeEditor(String fPath, int type) throws Exception {
		super(createEditorArea(type));
		this.fPath = fPath;
		try {

			textArea = getTextArea();

			if(!dependenciesAdded) {
				addAutocompleteDependencies();
			}

			// make it look like a script
			setIconRowHeaderEnabled(true);
			getGutter().setBookmarkingEnabled(true);

			// Loaded before this editor subscribes to the document, so reading the file does not
			// mark it unsaved.
			setText(textArea, fPath);

			collapseComments();

			textArea.getDocument().addDocumentListener(this);

			addKeyStrokeListener();

		} catch (Exception e) {
			Log.error("Exc.", e);
			throw new Exception("Unable to display content. Reason: "+e.getMessage());
		}
	}

	/**
	 * Only syntax areas have folds. The reparse makes the folds match the text just loaded before
	 * the first fold is collapsed, if it is a comment (the collapser's default type).
	 */
	private void collapseComments() {
		Component c = getViewport().getView();
		if (c instanceof RSyntaxTextArea) {
			FoldCollapser collapser = new FoldCollapser();
			RSyntaxTextArea textArea = (RSyntaxTextArea)c;
			FoldManager fm = textArea.getFoldManager();
			fm.reparse();
			if (fm.getFoldCount() > 0 && collapser.getShouldCollapse(fm.getFold(0))) {
				fm.getFold(0).setCollapsed(true);
			}
		}
	}

	private static boolean dependenciesAdded = false;
	private void addAutocompleteDependencies() {
		LanguageSupportFactory lsf = LanguageSupportFactory.get();

		LanguageSupport support = lsf.getSupportFor("text/java");
		// The cast assumes the factory returns Java support for "text/java".
		JavaLanguageSupport jls = (JavaLanguageSupport) support;
		try {
			jls.getJarManager().addCurrentJreClassFileSource();

			ArrayList<String> dependencies = SQStructure.loadDependencies();
			for(String d : dependencies) {
				// Case-insensitive suffix test, so "lib/a.JAR" is added and class directories are
				// skipped.
				if(!d.toLowerCase().endsWith("jar")) continue;

				jls.getJarManager().addClassFileSource(new File(d));
			}

			dependenciesAdded = true;

		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	private void addKeyStrokeListener() {
		// The action keys "Save" and "FixImports" must match the input map bindings below.
		textArea.getActionMap().put("Save", new AbstractAction(L.t("Save")) { //$NON-NLS-1$
			public void actionPerformed(ActionEvent evt) {
				QuantEditorMainApp.getFrame().mainPanel.saveAction();
			}
		});
		textArea.getActionMap().put("FixImports", new AbstractAction(L.t("Fix imports")) { //$NON-NLS-1$
			public void actionPerformed(ActionEvent evt) {
				QuantEditorMainApp.getFrame().mainPanel.fixImports();
			}
		});

		textArea.getInputMap().put(KeyStroke.getKeyStroke("control S"), "Save"); //$NON-NLS-1$ //$NON-NLS-2$
		textArea.getInputMap().put(KeyStroke.getKeyStroke("control shift O"), "FixImports"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static Component createEditorArea(int type) {
		// type 1 gets the Java syntax editor, everything else plain text
		if(type == 1) {
			return createSyntaxTextArea();
		} else {
			return createTextArea();
		}
	}

	private static RTextArea createTextArea() {
		// 25 rows by 80 columns; tabs are typed as 3 spaces.
		RTextArea textArea = new RTextArea(25, 80);
	    textArea.setCaretPosition(0);
	    textArea.requestFocusInWindow();
	    textArea.setTabsEmulated(true);
	    textArea.setTabSize(3);
	    ToolTipManager.sharedInstance().registerComponent(textArea);
	    return textArea;
	}

	private static RSyntaxTextArea createSyntaxTextArea() {
		RSyntaxTextArea textArea = new RSyntaxTextArea(25, 80);
		// Registered before the syntax style is set, so the Java support is installed when the
		// style changes.
		LanguageSupportFactory.get().register(textArea);
	    textArea.setCaretPosition(0);
	    textArea.requestFocusInWindow();
	    textArea.setMarkOccurrences(true);
	    textArea.setCodeFoldingEnabled(true);
	    textArea.setTabsEmulated(true);
	    textArea.setTabSize(3);
	    ToolTipManager.sharedInstance().registerComponent(textArea);

		textArea.setSyntaxEditingStyle("text/java");
	    return textArea;
	}

	/**
	 * Reads the file as UTF-8. Clearing the undo history stops undo from reverting to an empty
	 * document. The caller sees only a generic message; the cause is logged.
	 */
	private void setText(RTextArea textArea, String fPath) throws Exception {
		try {
			try (BufferedReader r = new BufferedReader(
					new InputStreamReader(
							new FileInputStream(fPath), "UTF8"))) {
			    textArea.read(r, null);
			}
		    textArea.setCaretPosition(0);
		    textArea.discardAllEdits();
		} catch (Exception e) {
			Log.error("Unable to load the file.", e);
			throw new Exception("Unable to load the file.");
		}
	}

	// -------------------------------------------------------------
	// - methods
	// -------------------------------------------------------------

	/**
	 * toString() for displaying within tabbedPane
	 */
	public String toString() {

		// Used as the tab title: "?" with no path, otherwise the file name plus EDITED_FLAG while
		// unsaved, e.g. "A.java*".
		if (fPath == null) {
			return "?"; //$NON-NLS-1$
		} else {
			String name = new File(getFilePath()).getName();

			if (!saved)
				name += EDITED_FLAG;

			return name;
		}
	}

	public String getText() {
		return textArea.getText();
	}

	/**
	 * The listener is detached while text is replaced, so setText does not force the state to
	 * unsaved; the state passed in is then applied explicitly.
	 */
	public void updateText(String content, boolean saved) {
		textArea.getDocument().removeDocumentListener(this);
		textArea.setText(content);
		textArea.setCaretPosition(0);
		setSaved(saved);
		textArea.getDocument().addDocumentListener(this);
	}

	// -------------------------------------------------------------
	// - listeners
	// -------------------------------------------------------------

	public void insertUpdate(DocumentEvent e) {
		// set unsaved and save state
		this.setSaved(false);
	}
	public void removeUpdate(DocumentEvent e) {
		// set unsaved and save state
		this.setSaved(false);
	}
	public void changedUpdate(DocumentEvent e) {
		// set unsaved and save state
		this.setSaved(false);
	}
}
