/*
 * Non-modal dialog with an endless progress bar and a detail line. It is shown as soon as it is
 * constructed. It closes when close() is called or when the given worker's state becomes DONE.
 * Detail text set from any thread is passed to the event thread.
 */
package com.sysarex.core.gui.panels;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

/**
 * Non-modal box with a running bar, shown from creation until close() or the end of the worker.
 */
public class IndeterminateProgressMonitor extends JDialog {

	private JLabel lblDetail = new JLabel(" ");

	public IndeterminateProgressMonitor(String title, JFrame frame, SwingWorker<?, ?> worker) {
		super(frame, title, false);
		// The window button does nothing, so only close() or the worker finishing removes the box.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		lblDetail.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		panel.add(progressBar, BorderLayout.CENTER);
		panel.add(lblDetail, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(350, 100);
		setLocationRelativeTo(frame);

		worker.addPropertyChangeListener(e -> {
			// Only the "state" change to DONE ends the box; progress changes are ignored.
			if ("state".equals(e.getPropertyName()) && e.getNewValue() == SwingWorker.StateValue.DONE) close();
		});
		// The dialog is non-modal, so the constructor returns right away while the work goes on.
		setVisible(true);
	}

	/** May be called from the worker thread. */
	public void setDetail(String text) {
		// Queues the label change on the Swing event thread.
		SwingUtilities.invokeLater(() -> lblDetail.setText(text));
	}

	public void close() {
		dispose();
	}
}
