/*
 * Builds a titled panel holding a label above a progress bar. A Swing timer then calls refresh
 * once a second on the event thread, which reads the Runtime memory figures and updates both.
 */
package com.sysarex.gui.panels;

import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.language.L;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Titled box with the JVM's heap use against its maximum, refreshed every second.
 */
public class JVMView extends JPanel {

	private static final long MB = 1024 * 1024;

	private JProgressBar bar = new JProgressBar();
	private JLabel lblMemory = new JLabel();

	public JVMView(String title) {
		setLayout(new BorderLayout(0, 6));
		setBorder(JTBorderFactory.createTitleBorder(title));
		JPanel inner = new JPanel(new BorderLayout(0, 6));
		inner.setOpaque(false);
		inner.setBorder(new EmptyBorder(6, 8, 6, 8));
		lblMemory.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		bar.setStringPainted(true);
		inner.add(lblMemory, BorderLayout.NORTH);
		inner.add(bar, BorderLayout.CENTER);
		// Placing the inner panel at NORTH keeps it at its preferred height at the top of the box.
		add(inner, BorderLayout.NORTH);

		refresh();
		new Timer(1000, e -> refresh()).start();
	}

	private void refresh() {
		Runtime rt = Runtime.getRuntime();
		// Used heap is allocated minus free, in whole MB. Example: total 512, free 200 and max
		// 2048 give used 312 on a bar ranging from 0 to 2048.
		long used = (rt.totalMemory() - rt.freeMemory()) / MB;
		long max = rt.maxMemory() / MB;
		bar.setMaximum((int) max);
		bar.setValue((int) used);
		lblMemory.setText(String.format(L.t("Used %d MB of %d MB (allocated %d MB)"), used, max, rt.totalMemory() / MB));
	}
}
