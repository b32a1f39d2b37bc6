/*
 * Builds a jar holding nothing but a manifest, makes it the whole java.class.path, and asks
 * AutoImport to fix a class that uses Random and SQStructure without imports. Random comes from
 * the runtime, while SQStructure can be reached only through the manifest's Class-Path, which
 * points at the folder holding the program's compiled classes.
 */
package com.sysarex.gui.editor.autoimport;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.lib.app.MainApp;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fix imports in the editor started as the README does ("java -jar QuantEditor.jar"): the class
 * path is one jar whose manifest names the program's classes.
 */
class AutoImportTest {

	@TempDir
	Path data;

	@Test
	void addsARuntimeClassAndAProgramClassNamedByTheJarsManifest() throws Exception {
		LoaderTestApp.start(data);
		// The folder or jar from which MainApp's classes were loaded.
		Path classes = Paths.get(MainApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Class-Path entries are resolved relative to the jar, which lies in data; the trailing
		// slash marks the entry as a directory.
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, data.relativize(classes) + "/");
		Path jar = data.resolve("QuantEditor.jar");
		new JarOutputStream(Files.newOutputStream(jar), manifest).close();
		// From here on, the property names the jar as the only class path entry.
		System.setProperty("java.class.path", jar.toString());

		String code = "public class Rnd {\n\tRandom random = new Random();\n\tSQStructure structure;\n}\n";
		String fixed = new AutoImport().fixImports(code, "Rnd");

		assertTrue(fixed.contains("import java.util.Random;"), fixed);
		assertTrue(fixed.contains("import com.sysarex.core.compilation.SQStructure;"), fixed);
	}
}
