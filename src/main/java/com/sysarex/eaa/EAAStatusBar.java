/*
 * Shows one status line on the left and a row of key-value labels on the right. printStatus
 * replaces the text. printValue makes one label per new key and later only rewrites it, so the
 * labels stay in the order their keys first arrived.
 */
package com.sysarex.eaa;

import com.sysarex.core.gui.panels.SQStatusBar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status bar of the analyzer's window: the status text on the left, named values on the right.
 */
public class EAAStatusBar extends JPanel implements SQStatusBar {

	/**
	 * A single space gives the label a line's height before any status is printed.
	 */
	private final JLabel status = new JLabel(" ");
	private final JPanel values = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
	private final HashMap<String, JLabel> valueLabels = new HashMap<String, JLabel>();

	public EAAStatusBar() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		add(status, BorderLayout.CENTER);
		add(values, BorderLayout.EAST);
	}

	@Override
	public void printStatus(String text) {
		status.setText(text);
	}

	@Override
	public void printValue(String key, String value) {
		JLabel label = valueLabels.get(key);
		if (label == null) {
			label = new JLabel();
			valueLabels.put(key, label);
			values.add(label);
		}
		label.setText(key + ": " + value);
		// Lays the row out again, since a new or longer label changes its width.
		values.revalidate();
	}
}
