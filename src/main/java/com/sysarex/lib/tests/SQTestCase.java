/*
 * Test case that is also a FlexibleSettings object and carries a name, reporting each assertion,
 * exception or error as a row in a TestTable under that name. setOutput must be called before any
 * assertion or output method, since they all print through the table.
 */
package com.sysarex.lib.tests;

import com.sysarex.lib.utils.FlexibleSettings;

public class SQTestCase extends FlexibleSettings {
	
	private String name;
	private TestTable table;
	
	public SQTestCase(String name) {
		this.name = name;
	}	

	public void assertEquals(String subcaseName, int expected, int actual) {
		if(expected == actual)
			outputSuccess(subcaseName, "");
		else
			outputFail(subcaseName, "Assertion error, expected : " + expected + ", but actual: " + actual);
	}


	/**
	 * Compares with ==, so values that differ only by rounding fail, and NaN never equals itself.
	 */
	public void assertEquals(String subcaseName, double expected, double actual) {
		if(expected == actual)
			outputSuccess(subcaseName, "");
		else
			outputFail(subcaseName, "Assertion error, expected : " + expected + ", but actual: " + actual);
	}

	public void setOutput(TestTable table) {
		this.table = table;
	}

	private void outputSuccess(String subcaseName, String text) {
		table.print(name, subcaseName, TestTable.TEST_RESULT_OK, text);
	}

	private void outputFail(String subcaseName, String text) {
		table.print(name, subcaseName, TestTable.TEST_RESULT_FAIL, text);
	}

	public String getName() {
		return name;
	}

	public void processException(String text, Exception e) {
		table.print(name, text, TestTable.TEST_RESULT_EXCEPTION, e.getMessage());
	}

	public void outputError(String text, String errorMessage) {
		table.print(name, text, TestTable.TEST_RESULT_ERROR, errorMessage);
	}

	/**
	 * "NO TESTS" is not one of the error results, so TestTable counts this row as a test but not
	 * as an error.
	 */
	public void outputNoTests(String subcaseName) {
		table.print(name, subcaseName, "NO TESTS", "");
	}

	public void setName(String name) {
		this.name = name;
	}
}
