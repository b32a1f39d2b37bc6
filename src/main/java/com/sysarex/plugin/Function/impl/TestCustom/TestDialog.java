/*
 * Builds a test results window and starts the test scripts at once in a background TestRunner,
 * which fills the table and reports totals when done.
 */
package com.sysarex.plugin.Function.impl.TestCustom;

import com.sysarex.lib.language.L;
import com.sysarex.lib.tests.TestTable;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Shows the results of the test scripts, which start when the dialog is created.
 */
public class TestDialog extends JDialog {

	private TestTable table = new TestTable();
	private JLabel lblInfo = new JLabel(" ");

	public TestDialog() {
		setTitle(L.t("Tests"));
		setMinimumSize(new Dimension(900, 500));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(lblInfo, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setLocationRelativeTo(null);

		table.setInfoLabel(lblInfo);
		// Returns at once, since the runner works on a SwingWorker thread; the tests start even
		// before the dialog is shown.
		new TestRunner().runTests(table);
	}
}
