package com.sysarex.lib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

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
		Files.writeString(f.toPath(), "Count=12 // comment\nRatio=1.5\nName=abc\n");
		SQPluginSettings s = new SQPluginSettings(f);
		assertEquals(12, s.getInt("Count"));
		assertEquals(1.5, s.getDouble("Ratio", 0));
		assertEquals("abc", s.getString("Name"));
	}

	@Test
	void numbersConvertBetweenTypes() {
		FlexibleSettings s = new FlexibleSettings();
		s.set("i", 3);
		assertEquals(3.0, s.getDouble("i"));
	}

	@Test
	void missingKeysAndTextsThatAreNoNumberGiveDefaults() {
		FlexibleSettings s = new FlexibleSettings();
		assertEquals(0, s.getInt("x"));
		assertEquals(7, s.getInt("x", 7));
		assertNull(s.getString("x"));
		// as the loaders store an unknown timeframe
		s.set("Timeframe", "unknown");
		assertEquals(7, s.getInt("Timeframe", 7));
	}

	@Test
	void cloneHasItsOwnMap() {
		FlexibleSettings s = new FlexibleSettings();
		s.set("a", 1);
		FlexibleSettings c = s.clone();
		c.set("a", 2);
		c.set("b", 3);
		assertEquals(1, s.getInt("a"));
		assertFalse(s.contains("b"));
	}
}
