/*
 * Checks statistics computed from saved report files against expected values listed in a
 * semicolon-separated test file under the application's data path. runTests first parses that file
 * into TestInfo records. It stops with an error entry in the table if the file is missing, cannot
 * be parsed or holds no tests. It then loads each distinct report file once. For every record
 * naming that file, it looks up the result, then the stats for the record's direction, PL type and
 * sample type, then the named value, and asserts that the value equals the expected number.
 */
package com.sysarex.plugin.Function.impl.TestRunner.tests;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.tests.SQTestCase;
import com.sysarex.lib.tests.TestTable;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.core.ReportLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatsValueTests {
    public static final Logger Log = LoggerFactory.getLogger("StatsValueTests");

    private TestTable table;
    private ArrayList<TestInfo> tests;
    private ReportLoader loader;


    public StatsValueTests(TestTable table) {
        tests = new ArrayList<>();

        this.table = table;
        loader = new ReportLoader();
    }



    public void runTests() {
        if (loadTestFile()) {
            runLoadedTests();
        }
    }


    private boolean loadTestFile() {

        // Clearing first stops records from an earlier run being tested twice when runTests is
        // called again on the same instance.
        tests.clear();

        String filePath = MainApp.getDataPath() + "/tests/StatsValues/Tests.csv";

        File f = new File(filePath);

        if (!f.exists() || f.isDirectory()) {
            SQTestCase tc = new SQTestCase("Loading test file");
            tc.setOutput(table);
            tc.outputError("Cannot load test file", f.getAbsolutePath());
            return false;
        }

        try {
            String contents = SQUtils.fileToString(f);
            parseTests(contents);

        } catch(Exception e) {

            SQTestCase tc = new SQTestCase("Loading test file");
            tc.setOutput(table);
            tc.outputError("Problem parsing test file!", e.getMessage());
            return false;
        }

        if (tests.size() == 0) {
            SQTestCase tc = new SQTestCase("Loading test file");
            tc.setOutput(table);
            tc.outputError("There are no tests defined in the test file!", f.getAbsolutePath());
            return false;
        }

        return true;
    }





    private void runLoadedTests() {

        // prepare files
        HashSet<String> files = new HashSet<>();
        for (TestInfo t : tests) {
            files.add(t.fileName);
        }

        // run
        for (String file: files) {
            runAllTestsForFile(file);
        }

    }




    private void runAllTestsForFile(String fileName) {

        String filePath = MainApp.getDataPath() + "/tests/StatsValues/" + fileName;

        // One test case is shared by every test for this file and renamed before each check, so
        // errors and assertions are reported under "file / result key".
        SQTestCase tc = new SQTestCase(fileName);
        tc.setOutput(table);

        // check if file exists
        File f = new File(filePath);

        if (!f.exists() || f.isDirectory()) {
            tc.outputError("Test report file not found!", filePath);
            return;
        }

        // Any exception from loading or checking ends the remaining tests for this file only; the
        // caller's loop still runs the other files.
        try {

            SQResultsGroup results = loader.loadFile(filePath);


            // run all for this file
            for (TestInfo t : tests) {

                if (t.fileName.equals(fileName)) {
                    tc.setName(fileName + " / " + t.resultKey);

                    // load result
                    SQResult result = results.getResult(t.resultKey);

                    if (result == null) {
                        tc.outputError("Cannot find this result key", t.resultKey);
                        continue;
                    }


                    // get stats value
                    SQStats stats = result.getStats(t.direction, t.plType, t.sampleType);

                    if (stats == null) {
                        tc.outputError("Cannot find this stats combination", t.getStatsCombination());
                        continue;
                    }


                    double valueToTest = stats.getDouble(t.key);

                    // marker value returned when the stats value is missing
                    if (valueToTest == -9.99999999E08) {
                        tc.outputError("Cannot find this stats value:", t.key);
                        continue;
                    }

                    // test result
                    tc.assertEquals(t.getCompleteKey(), t.expectedValue, valueToTest);
                }

            }

        } catch(Exception e) {
            Log.error("Exc.", e);
            tc.processException(fileName, e);
        }


    }






    private void parseTests(String contents) throws Exception {
        // The counter also advances for comment and blank lines, so line numbers in TestInfo
        // errors match the file as written.
        int lineNr = 0;

        Scanner sc = new Scanner(contents);

        while (sc.hasNextLine()) {
            lineNr++;
            String line = sc.nextLine();

            if (line.startsWith("#") || line.trim().length() == 0)
                continue;

            // A malformed line makes the TestInfo constructor throw, which stops the whole parse;
            // loadTestFile then reports that message and runs no tests.
            TestInfo ti = new TestInfo(lineNr, line);

            tests.add(ti);
        }

    }



}
