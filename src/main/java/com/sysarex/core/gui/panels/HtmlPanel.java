package com.sysarex.core.gui.panels;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Read-only HTML page in a scroll pane.
 */
public class HtmlPanel extends JPanel {

	private JEditorPane editorPane = new JEditorPane("text/html", "");

	public HtmlPanel() {
		setLayout(new BorderLayout());
		editorPane.setEditable(false);
		add(new JScrollPane(editorPane), BorderLayout.CENTER);
	}

	public HtmlPanel(String html) {
		this();
		setText(html);
	}

	/** Shows the page from its top. */
	public void setText(String html) {
		editorPane.setText(html);
		editorPane.setCaretPosition(0);
	}
}
