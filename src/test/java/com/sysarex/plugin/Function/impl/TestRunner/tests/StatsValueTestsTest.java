/*
 * Runs the stats value tests from a Tests.csv whose three rows each read a value from the shipped
 * MetaStock report; the table's third column holds each row's outcome.
 */
package com.sysarex.plugin.Function.impl.TestRunner.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.tests.TestTable;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatsValueTestsTest {

	@TempDir
	Path data;

	@Test
	void matchingValueIsOkWrongValueFailsAndAnUnknownValueIsNamed() throws Exception {
		LoaderTestApp.start(data);
		Path dir = Files.createDirectories(data.resolve("tests/StatsValues"));
		Files.copy(Paths.get("data/tests/StatsValues/MetaStock.csv"), dir.resolve("MetaStock.csv"));
		// Fields are separated by semicolons, and the # line yields no row. The last field is the
		// expected value: 2 trades matches, 3 does not, and NoSuchValue names no statistic.
		Files.writeString(dir.resolve("Tests.csv"), "# comment\n"
				+ "MetaStock.csv;MetaStock;Both;$;All;NumberOfTrades;2\n"
				+ "MetaStock.csv;MetaStock;Both;$;All;NumberOfTrades;3\n"
				+ "MetaStock.csv;MetaStock;Both;$;All;NoSuchValue;1\n");

		TestTable table = new TestTable();
		table.setInfoLabel(new JLabel());
		new StatsValueTests(table).runTests();

		List<Object> results = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++)
			results.add(table.getValueAt(r, 2));
		assertEquals(List.of(TestTable.TEST_RESULT_OK, TestTable.TEST_RESULT_FAIL, TestTable.TEST_RESULT_ERROR), results);
		assertEquals("NoSuchValue", table.getValueAt(2, 3));
		// Both the fail and the error count here, giving 2.
		assertEquals(2, table.errorCount);
	}
}
