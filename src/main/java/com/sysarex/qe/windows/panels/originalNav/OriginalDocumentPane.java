/*
 * Puts a caller-supplied content component under a fixed two-label header and reads its text back
 * by checking the component's runtime type. The constructor stores the path and component, builds
 * the header with its layout, and only then adds the component. Nothing here changes the component
 * itself, so whether it can be edited is up to whoever built it.
 */
package com.sysarex.qe.windows.panels.originalNav;

import com.sysarex.lib.language.L;
import com.sysarex.qe.windows.panels.HtmlPane;
import com.sysarex.qe.windows.panels.SourceCodeEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel showing a fixed explanation header above the content component of an original file.
 */
public class OriginalDocumentPane extends JPanel {

	// -------------------------------------------------------------
	// - fields
	// -------------------------------------------------------------

	/**
	 * File relative path
	 */
	private String fPath = null;

	/**
	 * Set only in the constructor; getText later reads from it.
	 */
	private Component component;

	// -------------------------------------------------------------
	// - methods
	// -------------------------------------------------------------

	/**
	 * Get full path to the file
	 */
	public String getFilePath() {
		// A missing path yields "?", the same placeholder SourceCodeEditor uses for its own path.
		return (fPath == null ? "?" : fPath);
	}

	// -------------------------------------------------------------
	// - constructor/init
	// -------------------------------------------------------------

	public OriginalDocumentPane(String fPath, Component component) {
		this.fPath = fPath;
		this.component = component;

		// initComponents installs the BorderLayout first; the component must be added afterwards
		// to land in CENTER.
		initComponents();

		add(component, BorderLayout.CENTER);
	}

	// -------------------------------------------------------------
	// - private methods
	// -------------------------------------------------------------

	private void initComponents() {
		// Zero gaps, so the header and the content sit flush against each other.
		setLayout(new BorderLayout(0, 0));

		JPanel topPanel = new JPanel();
		// Height 62 fits the vertical group: gap 6, title, gap 2, 30 px notice, gap 8.
		topPanel.setPreferredSize(new Dimension(60, 62));
		// BorderLayout keeps NORTH at its preferred height of 62 and gives all remaining space to
		// CENTER.
		add(topPanel, BorderLayout.NORTH);

		JLabel lblOriginal = new JLabel(L.t("Original version"));
		lblOriginal.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

		JLabel lblOriginalNotice = new JLabel(L.tHtml("This is the original, non-editable version of this Snippet from SysaRex. You can use it as reference point when you are editing the Live version of this snippet, and you can always revert to this original version."));
		lblOriginalNotice.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Top alignment keeps the notice text directly under the title when its fixed 30 px box is
		// taller than the text.
		lblOriginalNotice.setVerticalAlignment(SwingConstants.TOP);

		GroupLayout gl_topPanel = new GroupLayout(topPanel);
		// Both labels are indented 10 px. The notice prefers 625 px, may shrink to its own minimum
		// or grow without limit, and ends at the container gap. The title stays fixed at 430 px
		// with a 75 px gap after it.
		gl_topPanel.setHorizontalGroup(
			gl_topPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_topPanel.createSequentialGroup()
					.addGap(10)
					.addGroup(gl_topPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_topPanel.createSequentialGroup()
							.addComponent(lblOriginalNotice, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
							.addContainerGap())
						.addGroup(gl_topPanel.createSequentialGroup()
							.addComponent(lblOriginal, GroupLayout.PREFERRED_SIZE, 430, GroupLayout.PREFERRED_SIZE)
							.addGap(75))))
		);
		// Only the notice's height is pinned, at 30 px; the title takes its preferred height.
		gl_topPanel.setVerticalGroup(
			gl_topPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_topPanel.createSequentialGroup()
					.addGap(6)
					.addComponent(lblOriginal)
					.addGap(2)
					.addComponent(lblOriginalNotice, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
					.addGap(8))
		);
		topPanel.setLayout(gl_topPanel);
	}

	// -------------------------------------------------------------
	// - getters
	// -------------------------------------------------------------

	public String getText() {
		// SourceCodeEditor is tested first, and each branch hands off to that component's own
		// getText, so an editor reports the current text of its text area.
		if(component instanceof SourceCodeEditor) {
			SourceCodeEditor sourceCodeEditor = (SourceCodeEditor) component;
			return sourceCodeEditor.getText();

		} else if(component instanceof HtmlPane) {
			HtmlPane htmlPane = (HtmlPane) component;
			return htmlPane.getText();
		}

		// Components that are neither a SourceCodeEditor nor an HtmlPane yield null.
		return null;
	}
}
