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
 * The analyzer ("EAA") on a data folder holding the loader settings shipped in data/.
 */
public class LoaderTestApp {

	public static void start(Path data) throws Exception {
		String dataPath = data.toString() + "/";
		BaseDb[] db = new BaseDb[1];
		MainApp.add((MainAppIface) Proxy.newProxyInstance(LoaderTestApp.class.getClassLoader(), new Class<?>[] { MainAppIface.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "_getDataPath" -> dataPath;
					case "_getProduct" -> "EAA";
					case "_getDb" -> db[0];
					case "_isItFreeVersion" -> true;
					// zero or false for the other primitive getters
					default -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
							? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null;
				}));
		db[0] = new BaseDb() {};
		FileUtils.copyDirectory(new File("data/settings/plugins"), data.resolve("settings/plugins").toFile());
	}

	public static String file(String name) throws Exception {
		return Paths.get(LoaderTestApp.class.getResource("/loaders/" + name).toURI()).toString();
	}
}
