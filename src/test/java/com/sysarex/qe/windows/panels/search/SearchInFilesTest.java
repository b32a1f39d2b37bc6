/*
 * Writes two source files containing "foo" under the code folder, runs a find-in-files search into
 * a SearchTable and polls the table until both files report a result. It then checks the 1-based
 * line of each file's first match.
 */
package com.sysarex.qe.windows.panels.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.fife.ui.rtextarea.SearchContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edit > Find in files: each file found opens on the line of its first match.
 */
class SearchInFilesTest {

	@TempDir
	Path data;

	@Test
	void aMatchAtALineStartAndOneOnAnUnterminatedLastLineGetTheirOwnLines() throws Exception {
		LoaderTestApp.start(data);
		Path dir = Files.createDirectories(Paths.get(SQStructure.CODE_DIR_PATH, "Operators"));
		Files.writeString(dir.resolve("A.java"), "class A {\nfoo();\n}\n");
		Files.writeString(dir.resolve("B.java"), "class B {\n}\nfoo");

		SearchTable table = new SearchTable(null);
		table.clear(); // the search only adds rows while they are read here
		new SearchInFiles().search(new SearchContext("foo"), table);

		Map<String, Integer> lines = new HashMap<>();
		// Rows arrive asynchronously, so the map is rebuilt from the table every 50 ms until both
		// files appear or 30 s pass.
		for (long end = System.currentTimeMillis() + 30000; lines.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
			lines.clear();
			for (int row = 0; row < table.getRowCount(); row++) {
				SearchResult result = (SearchResult) table.getModel().getValueAt(row, 0);
				// Rows without a file are skipped.
				if (result.f != null)
					lines.put(result.f.getName(), result.line);
			}
		}
		assertEquals(2, lines.size(), lines.toString());
		assertEquals(2, lines.get("A.java"));
		// The match sits on the third line, which has no terminating newline.
		assertEquals(3, lines.get("B.java"));
	}
}
