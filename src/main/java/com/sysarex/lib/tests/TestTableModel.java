package com.sysarex.lib.tests;

import com.sysarex.lib.language.L;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Rows of TestTable: test name, subtest name, result, reason.
 */
public class TestTableModel extends DefaultTableModel {

	public TestTableModel() {
		super(new Object[] { L.t("Test"), L.t("Subtest"), L.t("Result"), L.t("Reason") }, 0);
	}

	public void registerTable(JTable table) {
		table.setModel(this);
	}
}
