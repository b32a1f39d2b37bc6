/*
 * Tests compiling the user snippets end to end. A test app is set up in a temporary data directory
 * and the shipped extend folder is copied in, plus an Operators source that does not compile. The
 * test checks that compileAndLoad reports only that file, and that every registry lists exactly
 * the classes shipped in its folder. It then checks that the broken file's status is 2 and its
 * stored error points at its third line. Finally the source is mended, and a bulk compile must
 * handle that one file alone and set its status to 1, after which a ReloadCustomClasses event
 * makes Broken findable.
 */
package com.sysarex.core.compilation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.core.customClasses.AllCustomClasses;
import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.core.customConditions.operators.Operators;
import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.gui.tables.tradelist.TradeListColumns;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.correlation.CorrelationTypes;
import com.sysarex.lib.fitness.FitnessFunctions;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.snippets.DrawdownComputers;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementTypes;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloValues;
import com.sysarex.lib.snippets.TradeAnalysisPanes;
import com.sysarex.lib.tests.TestScriptTypes;
import com.sysarex.plugin.Analyzer.impl.Overview.OverviewTemplates;
import com.sysarex.plugin.Main.impl.EquityControl.EquityControlTypes;
import com.sysarex.plugin.Main.impl.MonteCarlo.MonteCarloMethods;
import com.sysarex.plugin.Main.impl.WhatIf.WhatIfTypes;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompilerBulkTest {

	@TempDir
	Path dataDir;

	@Test
	void compilesTheShippedSnippetsAndLoadsEveryRegistryDespiteABrokenOne() throws Exception {
		// Must come first: it installs the test app on whose data directory the SQStructure paths
		// below are based.
		LoaderTestApp.add(dataDir, "EAA");
		// Stored in the test app's database before any compilation runs, so compilation reads the
		// value 0.
		MainApp.getDb().setSetting("showSnippetsErrors", "0");
		// a test runner that loads the classes through its own loader: javac gets them as class path
		if (getClass().getClassLoader() instanceof URLClassLoader loader) {
			StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
			for (URL url : loader.getURLs()) {
				// URLs go through URI to file paths so escaped characters such as spaces are
				// decoded before javac sees them.
				cp.append(File.pathSeparator).append(Paths.get(url.toURI()));
			}
			System.setProperty("java.class.path", cp.toString());
		}

		// Only the copy is changed by the broken file written next; data/extend is left untouched.
		FileUtils.copyDirectory(new File("data/extend"), new File(SQStructure.EXTEND_DIR_PATH));
		File broken = new File(SQStructure.CODE_DIR_PATH + "Operators/Broken.java");
		// The empty extends clause is a syntax error on the third line of this source, which the
		// error check further down expects.
		Files.writeString(broken.toPath(), "package com.sysarex.snippets.Operators;\n\npublic class Broken extends {\n}\n");

		// The expected failure list holds only the broken file, named by folder and class.
		assertEquals(List.of("Operators/Broken"), AllCustomClasses.compileAndLoad());

		// every registry holds one instance of each class of its folder, the broken one left out
		Map<CustomClasses<?>, String> registries = Map.ofEntries(Map.entry(MonteCarloMethods.getInstance(), "MonteCarloMethods"),
				Map.entry(MonteCarloValues.getInstance(), "MonteCarloValues"), Map.entry(EquityControlTypes.getInstance(), "EquityControl"),
				Map.entry(WhatIfTypes.getInstance(), "WhatIf"), Map.entry(MoneyManagementTypes.getInstance(), "MoneyManagementTypes"),
				Map.entry(TradeListColumns.getInstance(), "TradeListColumns"), Map.entry(DatabankColumns.getInstance(), "DatabankColumns"),
				Map.entry(Operators.getInstance(), "Operators"), Map.entry(TradeAnalysisPanes.getInstance(), "TradeAnalysisPanes"),
				Map.entry(CorrelationTypes.getInstance(), "CorrelationTypes"), Map.entry(FitnessFunctions.getInstance(), "FitnessFunctions"),
				Map.entry(TestScriptTypes.getInstance(), "TestScripts"), Map.entry(OverviewTemplates.getInstance(), "OverviewTemplates"),
				Map.entry(DrawdownComputers.getInstance(), "Functions"));
		// For each registry, the file names in its shipped folder, without .java, are sorted and
		// compared with the sorted simple class names of its loaded instances. The assertion
		// message names the folder.
		for (Map.Entry<CustomClasses<?>, String> e : registries.entrySet()) {
			List<String> shipped;
			// try-with-resources closes the directory stream that Files.list opens.
			try (Stream<Path> files = Files.list(Paths.get("data/extend/Code/com/sysarex/snippets", e.getValue()))) {
				shipped = files.map(f -> f.getFileName().toString().replace(".java", "")).sorted().toList();
			}
			// An empty folder would let the comparison pass trivially, so each folder must hold at
			// least one file.
			assertTrue(!shipped.isEmpty(), e.getValue());
			assertEquals(shipped, e.getKey().getAvailableClasses().stream().map(c -> c.getClass().getSimpleName()).sorted().toList(), e.getValue());
		}

		// the names the program looks up
		DatabankColumns.getInstance().findClassByName("NetProfit");
		// No assertion is needed: findClassByName throws NonexistingCustomClassException for an
		// unknown name, and that fails this test.
		Operators.getInstance().findClassByName("LessThan");
		TradeAnalysisPanes.getInstance().findClassByName("PLbyYearChart");
		CorrelationTypes.getInstance().findClassByName("ProfitLoss");
		FitnessFunctions.getInstance().findClassByName("ReturnDD");

		// the error is kept for the editor
		assertEquals(2, SourceFile.getStatus(broken));
		CompilationResult errors = new CompilationResult();
		// The messages are read back from the stored error file, not taken from the compile run.
		errors.readCompilationInfoFromFile(new File(new SourceFile(broken).compiledErrorFilePath));
		// The third line of the source holds the class declaration with the empty extends.
		assertEquals(3L, errors.messageList.get(0).line);
		assertEquals(broken.getAbsolutePath(), errors.messageList.get(0).sourceCodePath);

		// mended, only it is compiled again, and the editor's signal reloads the registries
		Files.writeString(broken.toPath(), Files.readString(broken.toPath()).replace("extends {", "extends com.sysarex.snippets.Operators.LessThan {"));
		// The first message reports how many files were compiled: 1 here, because only the mended
		// file has changed since compileAndLoad.
		CompilationResult result = new CompilerBulk(null).compileAll(false);
		assertEquals("Compiling 1 file(s)", result.messageList.get(0).message);
		assertTrue(result.success);
		assertEquals(1, SourceFile.getStatus(broken));
		// Broken is looked up only after this event, which rebuilds the registries with the new
		// class.
		SQGlobalEvents.getInstance().callChangeEvent("ReloadCustomClasses", null);
		Operators.getInstance().findClassByName("Broken");
	}
}
