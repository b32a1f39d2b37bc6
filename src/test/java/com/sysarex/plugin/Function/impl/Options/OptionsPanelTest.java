package com.sysarex.plugin.Function.impl.Options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.db.BaseDb;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.plugin.OptionItem.OptionItemPlugin;
import com.sysarex.plugin.OptionItem.impl.GeneralSettings.GeneralSettingsPlugin;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OK needs the dialog, a window that cannot exist headless, so the test calls what OK calls on the item.
 */
class OptionsPanelTest {

	@TempDir
	Path dataDir;

	private BaseDb db;

	private static JCheckBox snippetsBox(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JCheckBox box && box.getText().startsWith("Show list of uncompiled snippets"))
				return box;
			if (child instanceof Container inner && snippetsBox(inner) != null)
				return snippetsBox(inner);
		}
		return null;
	}

	@Test
	void showUncompiledSnippetsIsKeptAcrossReopen() {
		String dataPath = dataDir.toString() + "/";
		MainApp.add((MainAppIface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { MainAppIface.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "_getDataPath" -> dataPath;
					case "_getProduct" -> "EAA";
					case "_getDb" -> db;
					case "_isItFreeVersion" -> true;
					default -> null;
				}));
		db = new BaseDb() {};
		GeneralSettingsPlugin item = SQPluginManager.getPlugins(OptionItemPlugin.class).stream()
				.filter(p -> p instanceof GeneralSettingsPlugin).map(p -> (GeneralSettingsPlugin) p).findFirst().get();

		JCheckBox box = snippetsBox(new OptionsPanel());
		assertTrue(box.isSelected(), "shown by default");
		box.setSelected(false);
		item.loadSettings();
		assertEquals("0", db.getSetting("showSnippetsErrors"));

		JCheckBox reopened = snippetsBox(new OptionsPanel());
		assertFalse(reopened.isSelected());
		reopened.setSelected(true);
		item.loadSettings();
		assertEquals("1", db.getSetting("showSnippetsErrors"));
	}
}
