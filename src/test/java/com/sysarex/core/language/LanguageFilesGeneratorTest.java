/*
 * Runs the language file generator in its own JVM inside a temporary directory. The directory
 * holds a source tree listed in lang_sources.txt and a de.lng file. The literals passed to L.t and
 * L.tHtml are collected. The rewritten file keeps the existing translation of Hello, adds World
 * with itself as text and drops Obsolete, which no source uses.
 */
package com.sysarex.core.language;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguageFilesGeneratorTest {

	@TempDir
	Path dir;

	@Test
	void rewritesLangFileKeepingTranslationsOfFoundLiterals() throws Exception {
		Files.createDirectories(dir.resolve("src/x"));
		Files.createDirectories(dir.resolve("lang"));
		Files.writeString(dir.resolve("lang_sources.txt"), "src\n");
		Files.writeString(dir.resolve("src/x/A.java"), "class A { void f() { a(L.t(\"Hello\")); b(L.tHtml(\"World\")); } }");
		Files.writeString(dir.resolve("lang/de.lng"), "Hello=Hallo\r\nObsolete=Alt\r\n", StandardCharsets.UTF_8);

		// the tool reads lang_sources.txt and lang/ in its working directory, so it runs in its own JVM
		String cp = System.getProperty("java.class.path");
		if (getClass().getClassLoader() instanceof URLClassLoader loader) // a launcher's own class path
			for (URL url : loader.getURLs())
				cp += File.pathSeparator + new File(url.toURI());
		// Output and errors both go to out.txt in the directory, so the child cannot block on an
		// unread pipe.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
				LanguageFilesGenerator.class.getName()).directory(dir.toFile()).redirectOutput(new File(dir + "/out.txt"))
				.redirectErrorStream(true).start();
		assertEquals(0, p.waitFor());

		// The rewritten file is expected with CRLF line endings, read as UTF-8.
		assertEquals("Hello=Hallo\r\nWorld=World\r\n", Files.readString(dir.resolve("lang/de.lng"), StandardCharsets.UTF_8));
	}
}
