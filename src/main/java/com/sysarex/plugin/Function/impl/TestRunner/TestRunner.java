/*
 * Runs every available test script on a Swing background thread and reports a summary to a test
 * table when finished. runTests stores the table, wraps it in a TestOutput shared by all scripts,
 * and starts the worker. doInBackground then hands that output to each script in turn, and done
 * prints the totals the scripts accumulated in the table.
 */
package com.sysarex.plugin.Function.impl.TestRunner;

import com.sysarex.lib.tests.TestOutput;
import com.sysarex.lib.tests.TestScript;
import com.sysarex.lib.tests.TestScriptTypes;
import com.sysarex.lib.tests.TestTable;

import java.util.ArrayList;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestRunner extends SwingWorker {
    public static final Logger Log = LoggerFactory.getLogger("TestRunner");

    private TestTable table;
    private TestOutput testOutput;

    public void runTests(TestTable table) {
        this.table = table;
        testOutput = new TestOutput(table);
        // SwingWorker runs doInBackground only once per instance, so each run of the tests needs a
        // new TestRunner.
        execute();
    }

    @Override
    protected Object doInBackground() throws Exception {
        // Each script runs in its own try, so an exception from one script does not skip the
        // scripts after it.
        try {

            for (TestScript ts : (ArrayList<TestScript>) (ArrayList) TestScriptTypes.getInstance().getAvailableClasses()) {
                try {
                    ts.setTestOutput(testOutput);
                    ts.runTest();
                } catch (Exception e) {
                    Log.error("Exc.", e);
                    testOutput.processException(ts.getClass().getSimpleName(), e);
                }
            }

        } catch (Exception e) {
            Log.error("Exc.", e);
        }

        return true;
    }

    @Override
    protected void done() {
        table.printInfo("Done. Total number of tests: " + table.testCount + " / " + table.errorCount + " errors");
    }
}
