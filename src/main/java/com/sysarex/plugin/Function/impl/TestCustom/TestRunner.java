/*
 * Runs every registered test script on a Swing background thread and reports a summary to a
 * TestTable. runTests stores the table, binds a new TestOutput to it and calls execute. A
 * SwingWorker runs only once, so each instance serves a single run.
 */
package com.sysarex.plugin.Function.impl.TestCustom;

import com.sysarex.lib.tests.TestOutput;
import com.sysarex.lib.tests.TestScript;
import com.sysarex.lib.tests.TestScriptTypes;
import com.sysarex.lib.tests.TestTable;

import java.util.ArrayList;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestRunner extends SwingWorker<Object, Object> {
	public static final Logger Log = LoggerFactory.getLogger("TestRunner");
	
	private TestTable table;
	private TestOutput testOutput; 

	public TestRunner() {
		super();
	}
		
	public void runTests(TestTable table) {
		this.table = table;
		testOutput = new TestOutput(table);
		execute();
	}

	@Override
	protected Object doInBackground() throws Exception {
		// Each script runs in its own try, so a failing script does not skip the rest.
		try {
			ArrayList<TestScript> tests = (ArrayList<TestScript>) (ArrayList) TestScriptTypes.getInstance().getAvailableClasses();
			for (TestScript test : tests) {
				try {
					test.setTestOutput(testOutput);
					test.runTest();
				} catch (Exception e) {
					Log.error("Exc.", e);
					// A failed script is reported under its class's simple name, and the loop
					// moves on to the next script.
					testOutput.processException(test.getClass().getSimpleName(), e);
				}
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
		
		return true;
	}

	@Override
	protected void done() {
		// done runs on the event thread, so the table's counters are read only after every script
		// has finished.
		table.printInfo("Done. Total number of tests: " + table.testCount + " / " + table.errorCount + " errors");
	}

}
