package com.sysarex.qe.windows.panels;

import com.sysarex.lib.utils.SQUtils;

import java.awt.Color;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * html pane used in the tab
 */
public class HtmlPane extends JScrollPane {

	private String fPath = null;
	private JEditorPane pane;

	public String getFilePath() {
		// Returns "?" when there is no stored path.
		return fPath == null ? "?" : fPath;
	}

	/**
	 * open file
	 */
	public HtmlPane( File file ) throws Exception {
		super();

		this.fPath = file.getAbsolutePath();
		
		String text = SQUtils.fileToString( file );
		this.initPane( text );
	}

	/**
	 * init html pane from passed text (used eg. in sample codes)
	 */
	public HtmlPane( String fPath, String text ) throws Exception {
		super();

		// The fPath argument is stored and returned by getFilePath.
		this.fPath = fPath;
		this.initPane( text );
	}
	
	private void initPane(String text) {

		// The text is rendered as HTML and cannot be edited.
		pane = new JEditorPane( "text/html", text );
		pane.setEditable( false );
		pane.setBackground( Color.white );
		// Moving the caret to 0 shows the top of the document.
		pane.setCaretPosition( 0 );
		this.setViewportView( pane );		
	}
	
	public String getText() {
		return pane.getText();
	}

}
