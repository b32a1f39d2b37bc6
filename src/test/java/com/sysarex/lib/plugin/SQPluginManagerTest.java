/*
 * Registers four plugin implementations of a test-only type and checks which of them
 * SQPluginManager.getPlugins returns for a data folder of product TST. Plugins of TST or "any" are
 * kept and XYZ is not, plugins switched off in the BaseDb are left out, and the rest come in
 * rising preferred position. Plugin objects are shared between calls, while each call builds a new
 * list.
 */
package com.sysarex.lib.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sysarex.core.db.BaseDb;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.Loader.core.LoaderTestApp;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQPluginManagerTest {

	/**
	 * Plugin type of this test; getPlugins is asked for it.
	 */
	public interface TestType extends SQPlugin {
	}

	/**
	 * Holds a product and a preferred position; the other plugin methods do nothing.
	 */
	public abstract static class Base implements TestType {
		private final String product;
		private final int position;

		Base(String product, int position) {
			this.product = product;
			this.position = position;
		}

		public String getProduct() { return product; }
		public int getPreferredPosition() { return position; }
		public void init() {}
		public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {}
		public String registerForChangeEvents() { return null; }
		public void changeEvent(String event, Object param) {}
	}

	@PluginImplementation
	public static class AnyProduct extends Base {
		public AnyProduct() { super("any", 30); }
	}

	@PluginImplementation
	public static class OwnProduct extends Base {
		public OwnProduct() { super("TST", 10); }
	}

	@PluginImplementation
	public static class OtherProduct extends Base {
		public OtherProduct() { super("XYZ", 1); }
	}

	@PluginImplementation
	@Name(name = "Switched off")
	public static class Switchable extends Base {
		public Switchable() { super("TST", 20); }
	}

	@TempDir
	Path dataDir;

	private BaseDb db;

	private List<Class<?>> classesOf(ArrayList<TestType> plugins) {
		return plugins.stream().<Class<?>>map(Object::getClass).toList();
	}

	@Test
	void givesEnabledPluginsOfTheProductByPosition() {
		// Registers the test app with product TST and keeps its db for switching plugins on and
		// off.
		db = LoaderTestApp.add(dataDir, "TST");

		db.setPluginEnabled(Switchable.class.getName(), false);
		ArrayList<TestType> plugins = SQPluginManager.getPlugins(TestType.class);
		// Switchable is off and OtherProduct, though at position 1, belongs to XYZ, which leaves
		// OwnProduct at 10 before AnyProduct at 30.
		assertEquals(List.of(OwnProduct.class, AnyProduct.class), classesOf(plugins));

		// the flag's key is the class name
		db.setPluginEnabled(OwnProduct.class.getName(), false);
		db.setPluginEnabled(Switchable.class.getName(), true);
		ArrayList<TestType> again = SQPluginManager.getPlugins(TestType.class);
		// Now OwnProduct is off and Switchable, at 20, comes before AnyProduct.
		assertEquals(List.of(Switchable.class, AnyProduct.class), classesOf(again));

		// a new list of the shared instances
		assertNotSame(plugins, again);
		assertSame(plugins.get(1), again.get(1));
	}
}
