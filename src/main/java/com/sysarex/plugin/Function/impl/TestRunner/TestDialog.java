package com.sysarex.plugin.Function.impl.TestRunner;

import com.sysarex.lib.language.L;
import com.sysarex.lib.tests.TestTable;
import com.sysarex.plugin.Function.impl.TestRunner.tests.StatsValueTests;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Shows the test results. The tests start when the dialog is created: first the stats value tests,
 * then the test scripts, whose runner prints the totals when done.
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

		// The stats tests load report files, so they run off the event thread.
		new Thread(() -> {
			new StatsValueTests(table).runTests();
			new TestRunner().runTests(table);
		}, "StatsValueTests").start();
	}
}
