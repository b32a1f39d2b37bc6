package com.sysarex.lib.plugin;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.db.BaseDb;
import com.sysarex.lib.app.MainApp;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Mandatory;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the @PluginImplementation classes on the class path and in the plugin jars (SQStructure.PLUGINS_DIR)
 * and hands out one shared instance of each, filtered by the running product and the enabled flags.
 */
public class SQPluginManager {
	public static final Logger Log = LoggerFactory.getLogger("SQPluginManager");

	private static final String ANY_PRODUCT = "any";
	private static final String DEFAULT_CATEGORY = "Other";

	private static SQPluginManager instance = null;

	private final ArrayList<Class<?>> pluginClasses = new ArrayList<Class<?>>();
	private final HashMap<Class<?>, SQPlugin> instances = new HashMap<Class<?>, SQPlugin>();

	public static synchronized SQPluginManager getInstance() {
		if (instance == null)
			instance = new SQPluginManager();
		return instance;
	}

	private SQPluginManager() {
		ClassLoader loader = createJarsLoader();

		try (ScanResult scan = new ClassGraph().addClassLoader(loader).enableAnnotationInfo().acceptPackages("com.sysarex").scan()) {
			for (String className : scan.getClassesWithAnnotation(PluginImplementation.class.getName()).getNames()) {
				try {
					pluginClasses.add(Class.forName(className, false, loader));
				} catch (Throwable t) {
					Log.error("Unable to load plugin class " + className, t);
				}
			}
		}
		Log.info("Found " + pluginClasses.size() + " plugins");
	}

	/**
	 * Class loader over the plugin jars; classes also on the class path come from the class path.
	 */
	private static ClassLoader createJarsLoader() {
		ArrayList<String> jars = new ArrayList<String>();
		SQStructure.loadJarDependencies(SQStructure.PLUGINS_DIR, jars);

		URL[] urls = new URL[jars.size()];
		try {
			for (int i = 0; i < urls.length; i++)
				urls[i] = new File(jars.get(i)).toURI().toURL();
		} catch (Exception e) {
			Log.error("Unable to read the plugin jars", e);
			urls = new URL[0];
		}
		return new URLClassLoader(urls, SQPluginManager.class.getClassLoader());
	}

	/**
	 * Shared instances of the given type that belong to the running product ("any" belongs to every product),
	 * enabled or not, sorted by preferred position.
	 */
	private synchronized ArrayList<SQPlugin> getProductPlugins(Class<?> type) {
		String product = MainApp.getProduct();
		ArrayList<SQPlugin> list = new ArrayList<SQPlugin>();

		for (Class<?> c : pluginClasses) {
			if (!type.isAssignableFrom(c))
				continue;

			SQPlugin plugin = instances.get(c);
			if (plugin == null) {
				try {
					plugin = (SQPlugin) c.getDeclaredConstructor().newInstance();
					instances.put(c, plugin);
				} catch (Throwable t) {
					Log.error("Unable to create plugin " + c.getName(), t);
					continue;
				}
			}

			String pluginProduct = plugin.getProduct();
			if (ANY_PRODUCT.equals(pluginProduct) || (pluginProduct != null && pluginProduct.equals(product)))
				list.add(plugin);
		}

		list.sort(Comparator.comparingInt(SQPlugin::getPreferredPosition));
		return list;
	}

	/**
	 * A new list of the enabled plugins of the given type for the running product, sorted by preferred position.
	 */
	public static <T> ArrayList<T> getPlugins(Class<T> type) {
		ArrayList<T> result = new ArrayList<T>();
		ArrayList<SQPlugin> plugins = getInstance().getProductPlugins(type);
		BaseDb db = MainApp.getDb();

		synchronized (db) {
			boolean opened = db._openDB();
			try {
				for (SQPlugin plugin : plugins) {
					if (db.isPluginEnabled(getPluginKey(plugin)))
						result.add(type.cast(plugin));
				}
			} finally {
				if (opened)
					db._closeDB();
			}
		}
		return result;
	}

	/**
	 * All plugins of the running product by category, disabled ones included.
	 */
	public Map<String, ArrayList<SQPlugin>> getAvailablePlugins() {
		TreeMap<String, ArrayList<SQPlugin>> map = new TreeMap<String, ArrayList<SQPlugin>>();
		for (SQPlugin plugin : getProductPlugins(SQPlugin.class))
			map.computeIfAbsent(getPluginCategory(plugin), k -> new ArrayList<SQPlugin>()).add(plugin);
		return map;
	}

	// ------------------------------------------------------------------------
	//                  Annotations
	// ------------------------------------------------------------------------

	/**
	 * Name from @Name, else the simple class name.
	 */
	public static String getPluginName(SQPlugin plugin) {
		Name a = plugin.getClass().getAnnotation(Name.class);
		return a != null ? a.name() : plugin.getClass().getSimpleName();
	}

	/**
	 * Key of the plugin's enabled flag: its class name, as several plugins share a name.
	 */
	public static String getPluginKey(SQPlugin plugin) {
		return plugin.getClass().getName();
	}

	public static String getPluginCategory(SQPlugin plugin) {
		Category a = plugin.getClass().getAnnotation(Category.class);
		return a != null ? a.name() : DEFAULT_CATEGORY;
	}

	public static String getLicense(SQPlugin plugin) {
		License a = plugin.getClass().getAnnotation(License.class);
		return a != null ? a.text() : "";
	}

	public static String getPluginShortDesc(SQPlugin plugin) {
		ShortDesc a = plugin.getClass().getAnnotation(ShortDesc.class);
		return a != null ? a.text() : "";
	}

	/**
	 * No plugin carries a long description.
	 */
	public static String getPluginLongDesc(SQPlugin plugin) {
		return "";
	}

	public static String getPluginAuthor(SQPlugin plugin) {
		Author a = plugin.getClass().getAnnotation(Author.class);
		return a != null ? a.name() : "";
	}

	/**
	 * No plugin carries its own version; 0 stands for the program's version.
	 */
	public static int getPluginVersion(SQPlugin plugin) {
		return 0;
	}

	public static boolean isPluginMandatory(SQPlugin plugin) {
		Mandatory a = plugin.getClass().getAnnotation(Mandatory.class);
		return a != null && a.value();
	}
}
