/*
 * Swing table listing test results as rows of test name, subtest, result and reason, keeping
 * counts of tests and errors and echoing each named row to an info label.
 */
package com.sysarex.lib.tests;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;

public class TestTable extends JTable{

	private TestTableModel tableModel = new TestTableModel();
	
	public static final String TEST_RESULT_OK = "OK";
	public static final String TEST_RESULT_FAIL = "FAIL";
	public static final String TEST_RESULT_EXCEPTION = "EXCEPTION";
	public static final String TEST_RESULT_ERROR = "ERROR";
	public static final String TEST_RESULT_NONE = "";

	private JLabel lblTest;
	public int testCount = 0;
	public int errorCount = 0;

	public TestTable() {
		tableModel.registerTable(this);
	}

	public void printEmpty() {
		print(null,null,null,null);
	}

	/**
	 * A row with a null test name, as printEmpty adds, is shown but neither counted nor echoed; a
	 * named row needs a non-null result and a label set through setInfoLabel, otherwise it throws
	 * NullPointerException.
	 */
	public void print(String testName, String subtestName, String result, String reason) {
		Vector<Object> data = new Vector<Object>();
		data.add(testName);
		data.add(subtestName);
		data.add(result);
		data.add(reason);
		tableModel.addRow(data);
		
		if(testName != null) {
			testCount++;
			
			// Only FAIL, EXCEPTION and ERROR count as errors; OK, empty and any other result
			// string do not.
			if(result.equals(TestTable.TEST_RESULT_FAIL) || result.equals(TestTable.TEST_RESULT_EXCEPTION) || result.equals(TestTable.TEST_RESULT_ERROR))
				errorCount++;
			
			printInfo("Test " + testCount + ": " + testName + "/" + subtestName + "/" + result + "/" + reason);
		}
		
	}

	public void printInfo(String text) {
		lblTest.setText(text);
	}

	public void setInfoLabel(JLabel lblTest) {
		this.lblTest = lblTest;
	}

	/**
	 * Clears all rows and both counters; the info label keeps its last text.
	 */
	public void reset() {
		testCount = 0;
		errorCount = 0;
		tableModel.setRowCount(0);
	}
}
