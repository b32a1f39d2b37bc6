/*
 * Writes a plugin ini file and reads it back through SQPluginSettings with its typed getters.
 */
package com.sysarex.lib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.plugins.SQPluginSettings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlexibleSettingsTest {

	@Test
	void valuesLoadedFromPluginFileReadBackTyped(@TempDir Path dir) throws Exception {
		File f = dir.resolve("plugin.ini").toFile();
		// The text after "//" on the Count line is dropped, so Count reads as 12; Timeframe holds
		// text that is no number, so getInt with a default gives back the default 7.
		Files.writeString(f.toPath(), "Count=12 // comment\nRatio=1.5\nName=abc\nTimeframe=unknown\n");
		SQPluginSettings s = new SQPluginSettings(f);
		assertEquals(12, s.getInt("Count"));
		assertEquals(1.5, s.getDouble("Ratio", 0));
		assertEquals("abc", s.getString("Name"));
		// a text that is no number, as the loaders store an unknown timeframe
		assertEquals(7, s.getInt("Timeframe", 7));
	}
}
