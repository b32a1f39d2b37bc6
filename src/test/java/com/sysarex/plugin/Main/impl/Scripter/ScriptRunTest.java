package com.sysarex.plugin.Main.impl.Scripter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.core.compilation.CompilationMessage;
import com.sysarex.core.compilation.inMemory.DynamicCompiler;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.plugin.Function.impl.LoadReport.LoadReport;
import com.sysarex.plugin.Loader.core.LoaderTestApp;
import com.sysarex.plugin.Main.MainTabPlugin;
import com.sysarex.plugin.Main.impl.MonteCarlo.MonteCarloPlugin;
import com.sysarex.plugin.Main.impl.Scripter.editor.ScriptFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scripts as Run compiles and runs them (Run itself refuses in the free version, which stays):
 * DynamicCompiler on the editor text, then ScriptRunner, against the script programs the analyzer
 * registers at start and the files its data tree ships.
 */
class ScriptRunTest {

	@TempDir
	static Path data;

	@BeforeAll
	static void start() throws Exception {
		SnippetsTestData.setUp(data, "EquityControl", "MoneyManagementTypes", "MonteCarloMethods", "MonteCarloValues", "WhatIf");
		LoaderTestApp.start(data);
		DatabanksRegistry.add(new Databank("SimpleStrategies"));
		// as the main window starts the tabs; the Monte Carlo tab registers its confidence levels
		for (MainTabPlugin plugin : SQPluginManager.getPlugins(MainTabPlugin.class)) {
			plugin.init();
		}
		SQPluginManager.getPlugins(MonteCarloPlugin.class).get(0).getPanel();
		new LoadReport().init();
	}

	/**
	 * What the script printed while it ran.
	 */
	private static String run(String script) throws Exception {
		DynamicCompiler compiler = new DynamicCompiler();
		compiler.loadDependencies();
		Runnable compiled = (Runnable) compiler.compile(ScriptFile.parseClassName(script), script);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			ScriptRunner runner = new ScriptRunner(compiled, null);
			runner.execute();
			runner.get();
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	private static double value(String output, String name) {
		Matcher m = Pattern.compile("^" + Pattern.quote(name) + "=(\\S+)$", Pattern.MULTILINE).matcher(output);
		assertTrue(m.find(), name + " not printed:\n" + output);
		return Double.parseDouble(m.group(1));
	}

	@Test
	void everySampleRunsOnTheShippedPortfolio() throws Exception {
		Map<String, String> out = new HashMap<String, String>();
		for (File sample : new File("src/main/java/com/sysarex/plugin/Main/impl/Scripter/samples").listFiles()) {
			// the samples' paths are relative to the program's folder, which holds the data tree
			String script = Files.readString(sample.toPath()).replace("./tests/", new File("data/tests").getAbsolutePath() + "/");
			out.put(sample.getName().replace(".java", ""), run(script));
		}

		for (String name : new String[] { "EquityControlSample", "MoneyManagementSimSample", "MonteCarloSample", "WhatIfSample" }) {
			assertTrue(out.get(name).contains("List of available parameters:\n"), name + ":\n" + out.get(name));
		}
		assertTrue(out.get("EquityControlSample").contains("\nType\n"));
		assertTrue(out.get("WhatIfSample").contains("\nTradeOnly.Day.Monday\n"));

		// 25 EURUSD and 25 GBPUSD trades, net 374.30
		assertEquals(50, value(out.get("LoadSQReportSample"), "NumberOfTrades"));
		assertEquals(374.3, value(out.get("EquityControlSample2"), "Original NetProfit"), 1e-6);
		value(out.get("EquityControlSample2"), "EquityControl NetProfit");
		assertEquals(25, value(out.get("WhatIfSample2"), "WhatIf NumberOfTrades"));
		assertEquals(1, DatabanksRegistry.get("SimpleStrategies").getNumberOfResults());

		String mm = out.get("MoneyManagementSimSample2");
		assertEquals(2, value(mm, "# simulations"));
		value(mm, "Original - NetProfit");

		String mc = out.get("MonteCarloSample2");
		assertEquals(10, value(mc, "# simulations"));
		// of the deposit of 10000
		assertEquals(value(mc, "NetProfit") / 100, value(mc, "PctNetProfit"), 1e-6);
	}

	@Test
	void aScriptWhoseCommentMentionsAPackageRuns() throws Exception {
		String script = "// copied from the samples package \npackage scripts;\n\npublic class Hello implements Runnable {\n"
				+ "\tpublic void run() {\n\t\tSystem.out.println(\"hello\");\n\t}\n}\n";
		assertEquals("hello\n", run(script));
	}

	/**
	 * The log table lists each error at its line in the editor, package line and blank lines
	 * included.
	 */
	@Test
	void aCompileErrorIsReportedOnItsOwnLine() throws Exception {
		String script = "package scripts;\n\n\nimport java.util.List;\n\npublic class Broken implements Runnable {\n\tpublic void run() {\n\t\tint x = \"a\";\n\t}\n}\n";
		DynamicCompiler compiler = new DynamicCompiler();
		compiler.loadDependencies();
		assertThrows(Exception.class, () -> compiler.compile(ScriptFile.parseClassName(script), script));

		CompilationMessage error = compiler.getCompilationResult().messageList.stream().filter(m -> m.type == 20).findFirst().get();
		assertEquals(8L, error.line);
	}
}
