/*
 * Checks the CustomClasses loader on a tiny registry. Four sources are written into the package
 * derived from the compiled directory plus Tiny and compiled there with the system javac.
 * Constructing Tiny then loads them. Only A and B should appear: Broken throws from its
 * constructor, and NotRunnable does not implement Runnable.
 */
package com.sysarex.core.customClasses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomClassesTest {

	@TempDir
	Path dataDir;

	/**
	 * Minimal registry of Runnable snippets in the Tiny folder; the folder name is set before
	 * loadAvailableClasses reads it.
	 */
	static class Tiny extends CustomClasses<Runnable> {
		Tiny() {
			setDirName("Tiny");
			loadAvailableClasses();
		}
	}

	@Test
	void loadsCompiledSnippetsAndFindsThemBySimpleName() throws Exception {
		// must happen before SQStructure is loaded: its paths are fixed then
		LoaderTestApp.add(dataDir, "EAA");

		// Strips the package-free root from the compiled directory to get the package part, turns
		// slashes into dots and appends Tiny, so the classes land where Tiny looks.
		String pkg = SQUtils.trimFilePath(SQStructure.COMPILED_DIR_PATH, SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE).replace('/', '.') + "Tiny";
		Map<String, String> sources = Map.of(
				"A", "public class A implements Runnable { public void run() {} }",
				"B", "public class B implements Runnable { public void run() {} }",
				"Broken", "public class Broken implements Runnable { public Broken() { throw new IllegalStateException(); } public void run() {} }",
				"NotRunnable", "public class NotRunnable {}");
		// javac writes each class under its package folders below the package-free root given with
		// -d.
		List<String> args = new ArrayList<String>(List.of("-d", SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE));
		for (Map.Entry<String, String> e : sources.entrySet()) {
			Path src = Files.writeString(dataDir.resolve(e.getKey() + ".java"), "package " + pkg + ";\n" + e.getValue());
			args.add(src.toString());
		}
		// 0 is javac's success exit code; null streams mean the standard ones are used.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));

		Tiny tiny = new Tiny();

		// the failing and the foreign class are skipped, the others load
		assertEquals(List.of("A", "B"), tiny.getAvailableClasses().stream().map(c -> c.getClass().getSimpleName()).sorted().toList());
		Runnable a = tiny.findClassByName("A");
		assertEquals(pkg + ".A", a.getClass().getName());
		// createNew returns a fresh instance of the same class, distinct from the one
		// findClassByName returns.
		assertNotSame(a, tiny.createNew("A"));
		assertEquals(a.getClass(), tiny.createNew("A").getClass());
		assertThrows(NonexistingCustomClassException.class, () -> tiny.findClassByName("Missing"));
	}
}
