package com.sysarex.lib.debugging;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * The log console: one general log area (filled by MessageConsole) shown in its own window.
 */
public class DebugConsole {

	private static DebugConsole instance = null;

	private final JTextArea generalLogArea = new JTextArea();
	private JFrame frame = null;

	public static synchronized DebugConsole getInstance() {
		if (instance == null)
			instance = new DebugConsole();
		return instance;
	}

	private DebugConsole() {
		generalLogArea.setEditable(false);
		generalLogArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
	}

	public JTextArea getGeneralLogArea() {
		return generalLogArea;
	}

	/** Shows the console window (created on first use) and brings it to front. */
	public static void openConsole() {
		EventQueue.invokeLater(() -> getInstance().showWindow());
	}

	private void showWindow() {
		if (frame == null) {
			frame = new JFrame(L.t("Log console"));
			frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			frame.getContentPane().add(new JScrollPane(generalLogArea));
			frame.setSize(800, 500);
			frame.setLocationRelativeTo(MainApp.getFrame());
		}
		frame.setVisible(true);
		frame.toFront();
	}
}
