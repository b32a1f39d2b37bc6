/*
 * Checks settings storage in the database the test app creates. A bulk save overwrites an existing
 * key, and a prefix lookup matches the prefix literally, so an underscore is no wildcard. A
 * missing key yields the given default.
 */
package com.sysarex.core.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseDbTest {

	@TempDir
	Path dataDir;

	private BaseDb db;

	@BeforeEach
	void createDb() {
		db = LoaderTestApp.add(dataDir, "EAA");
	}

	@Test
	void savedSettingsAreReadBackByPrefixOnly() {
		// Set beforehand, so saveSettings must replace this value rather than keep it.
		db.setSetting("recent_1", "old");
		HashMap<String, String> toSave = new HashMap<String, String>();
		toSave.put("recent_1", "a.txt");
		toSave.put("recent_2", "b.txt");
		toSave.put("recentX", "not a match: '_' is no wildcard");
		db.saveSettings(toSave);

		assertEquals(Map.of("recent_1", "a.txt", "recent_2", "b.txt"), db.getSettingsByPrefix("recent_"));
		assertEquals("a.txt", db.getSetting("recent_1"));
		assertEquals("none", db.getSetting("missing", "none"));
	}
}
