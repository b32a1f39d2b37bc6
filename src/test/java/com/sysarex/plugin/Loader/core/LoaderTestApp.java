package com.sysarex.plugin.Loader.core;

import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.db.BaseDb;
import com.sysarex.lib.app.MainApp;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

/**
 * The program on a data folder: the analyzer ("EAA") with the loader settings shipped in data/, or any product.
 */
public class LoaderTestApp {

	public static void start(Path data) throws Exception {
		add(data, "EAA");
		FileUtils.copyDirectory(new File("data/settings/plugins"), data.resolve("settings/plugins").toFile());
	}

	/**
	 * The program of the given product (free version, no window: the downloader works as from a console) on the
	 * data folder, with its own database; the other getters give zero, false or null.
	 */
	public static BaseDb add(Path data, String product) {
		String dataPath = data.toString() + "/";
		BaseDb[] db = new BaseDb[1];
		MainApp.add((MainAppIface) Proxy.newProxyInstance(LoaderTestApp.class.getClassLoader(), new Class<?>[] { MainAppIface.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "_getDataPath" -> dataPath;
					case "_getProduct" -> product;
					case "_getDb" -> db[0];
					case "_isItFreeVersion", "_runInConsole" -> true;
					default -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
							? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null;
				}));
		db[0] = new BaseDb() {};
		return db[0];
	}

	public static String file(String name) throws Exception {
		return Paths.get(LoaderTestApp.class.getResource("/loaders/" + name).toURI()).toString();
	}
}
