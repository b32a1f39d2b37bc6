package com.sysarex.core.gui.panels;

import com.sysarex.core.db.BaseDb;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Small undecorated window showing the start progress. The number of progress steps of a start
 * is stored in the DB, so the next start can show a determinate bar.
 */
public class SQSplashScreen extends JWindow {
	public static final Logger Log = LoggerFactory.getLogger(SQSplashScreen.class);

	private static final String MAX_VALUE_KEY = "splashMaxValue";

	private static SQSplashScreen current = null;
	private static int steps = 0;

	private JProgressBar progressBar = new JProgressBar();

	public SQSplashScreen() {
		current = this;
		steps = 0;

		int max = 0;
		try {
			BaseDb db = MainApp.getDb();
			if (db != null) {
				max = Integer.parseInt(db.getSetting(MAX_VALUE_KEY, "0"));
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
		progressBar.setMaximum(max);
		progressBar.setIndeterminate(max <= 0);
		progressBar.setStringPainted(true);
		progressBar.setString("");

		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(12, 12, 12, 12)));
		panel.add(new JLabel(L.t("Starting...")), BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		setContentPane(panel);
		setSize(new Dimension(420, 80));
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Shows the text of the next start step.
	 */
	public void drawProgress(String text) {
		steps++;
		progressBar.setString(text);
		if (!progressBar.isIndeterminate()) {
			progressBar.setValue(Math.min(steps, progressBar.getMaximum()));
		}
	}

	/**
	 * Called when the start is finished: stores the number of steps of this start and closes the
	 * splash window.
	 */
	public static void setMaxValueToDB() {
		if (current == null) {
			return;
		}
		try {
			BaseDb db = MainApp.getDb();
			if (db != null) {
				db.setSetting(MAX_VALUE_KEY, String.valueOf(steps));
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
		current.dispose();
		current = null;
	}
}
