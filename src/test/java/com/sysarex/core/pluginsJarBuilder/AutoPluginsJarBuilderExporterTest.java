/*
 * Builds plugin jars from three separate source roots: one definition interface, one
 * implementation and one resource. The test then checks the exporter's log and output folder. It
 * polls the log area until DONE appears. The output folder must then hold only DemoHello.jar, with
 * the manifest, both compiled classes and the icon.
 */
package com.sysarex.core.pluginsJarBuilder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoPluginsJarBuilderExporterTest {

	@TempDir
	Path dir;

	/**
	 * Writes a file under the temporary directory, creating its parent folders first.
	 */
	private void write(String path, String text) throws Exception {
		Path p = dir.resolve(path);
		Files.createDirectories(p.getParent());
		Files.writeString(p, text);
	}

	@Test
	void exportsOneJarPerImplementationWithDefinitionsAndResources() throws Exception {
		write("def/com/sysarex/plugin/Demo/DemoPlugin.java", "package com.sysarex.plugin.Demo; public interface DemoPlugin {}");
		write("impl/com/sysarex/plugin/Demo/impl/Hello/Hello.java",
				"package com.sysarex.plugin.Demo.impl.Hello; public class Hello implements com.sysarex.plugin.Demo.DemoPlugin {}");
		write("res/com/sysarex/plugin/Demo/impl/Hello/icon.gif", "GIF89a");
		// Already in the output folder; the single-entry listing checked later shows that the
		// export clears it.
		write("out/old.jar", "left from an earlier export");
		Files.createDirectories(dir.resolve("libs"));
		Files.createDirectories(dir.resolve("compiled"));

		JButton btn = new JButton();
		JTextArea area = new JTextArea();
		new AutoPluginsJarBuilderExporter(dir + "/def", dir + "/impl", dir + "/res", dir + "/libs", dir + "/compiled",
				dir + "/out", btn, area).export();
		// Polls every 100 ms, up to 600 times, about 60 seconds; if DONE never appears, the
		// assertions below print the log text.
		for (int i = 0; i < 600 && !area.getText().contains("DONE"); i++)
			Thread.sleep(100);

		// the implementations compile against the definitions on the class path
		assertTrue(area.getText().contains("Generated 1 plugins."), area.getText());
		// The jar name joins the plugin folder Demo and the implementation folder Hello.
		assertArrayEquals(new String[] { "DemoHello.jar" }, new File(dir + "/out").list());
		try (JarFile jar = new JarFile(dir + "/out/DemoHello.jar")) {
			Set<String> names = new TreeSet<String>(Collections.list(jar.entries()).stream().map(e -> e.getName()).toList());
			assertEquals(Set.of("META-INF/MANIFEST.MF", "com/sysarex/plugin/Demo/DemoPlugin.class",
					"com/sysarex/plugin/Demo/impl/Hello/Hello.class", "com/sysarex/plugin/Demo/impl/Hello/icon.gif"), names);
		}
	}
}
