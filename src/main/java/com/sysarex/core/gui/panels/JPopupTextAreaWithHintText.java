/*
 * Text area that adds a right-click menu with Cut, Copy, Paste and Select all, labelled through
 * L.t. After the normal painting, it draws the hint text in grey while the area holds no text. The
 * hint is drawn, not stored as content, so getText never returns it.
 */
package com.sysarex.core.gui.panels;

import com.sysarex.lib.language.L;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.text.DefaultEditorKit;

/**
 * Text area with a right-click Cut/Copy/Paste/Select all menu that shows the hint in grey while
 * it is empty.
 */
public class JPopupTextAreaWithHintText extends JTextArea {

	private String hint;

	public JPopupTextAreaWithHintText(String hint) {
		this.hint = hint;

		JPopupMenu popup = new JPopupMenu();
		addMenuItem(popup, new DefaultEditorKit.CutAction(), L.t("Cut"));
		addMenuItem(popup, new DefaultEditorKit.CopyAction(), L.t("Copy"));
		addMenuItem(popup, new DefaultEditorKit.PasteAction(), L.t("Paste"));
		popup.addSeparator();
		JMenuItem selectAll = new JMenuItem(L.t("Select all"));
		selectAll.addActionListener(e -> selectAll());
		popup.add(selectAll);
		setComponentPopupMenu(popup);
	}

	private void addMenuItem(JPopupMenu popup, Action action, String text) {
		// popup.add builds an item with the action's own name; setText replaces it with the
		// translated label.
		JMenuItem item = popup.add(action);
		item.setText(text);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Runs after super has painted, so the hint lies over the empty background and disappears
		// as soon as any text is entered.
		if (getText().isEmpty()) {
			Insets insets = getInsets();
			g.setColor(Color.GRAY);
			g.setFont(getFont());
			// The baseline sits one ascent below the top inset, so the hint lines up with where
			// the first line of text would be.
			g.drawString(hint, insets.left + 2, insets.top + g.getFontMetrics().getAscent());
		}
	}
}
