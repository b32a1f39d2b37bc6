package com.sysarex.core.compilation;

import com.sysarex.lib.app.MainApp;

import java.io.File;
import java.util.ArrayList;

/**
 * Folders of the program's data tree, all absolute and ending with "/". They are fixed when the
 * class loads, so MainApp must know the data path by then.
 */
public class SQStructure {

	private static final String DATA_PATH = MainApp.getDataPath();

	public static final String INTERNAL_DIR_PATH = DATA_PATH + "internal/";
	public static final String TEMP_DIR_PATH = DATA_PATH + "temp/";
	public static final String PLUGINS_DIR = DATA_PATH + "plugins/";
	public static final String LIBS_DIR = DATA_PATH + "lib/";
	public static final String JAVA_J32_LIB_DIR = DATA_PATH + "jre32/lib/";
	public static final String JAVA_J64_LIB_DIR = DATA_PATH + "jre64/lib/";

	// user code tree: the "help" folder and the source root "Code" lie in it; the originals zip
	// holds the same tree under "extend/"
	public static final String EXTEND_DIR_PATH = DATA_PATH + "extend/";
	public static final String ORIGINAL_EXTENDS_ZIP = INTERNAL_DIR_PATH + "extend_original.zip";

	// snippets are in package com.sysarex.snippets.<dirName>
	private static final String SNIPPETS_PACKAGE_PATH = "com/sysarex/snippets/";
	public static final String CODE_DIR_PATH_WITHOUT_PACKAGE = EXTEND_DIR_PATH + "Code/";
	public static final String CODE_DIR_PATH = CODE_DIR_PATH_WITHOUT_PACKAGE + SNIPPETS_PACKAGE_PATH;
	public static final String COMPILED_DIR_PATH_WITHOUT_PACKAGE = DATA_PATH + "compiled/";
	public static final String COMPILED_DIR_PATH = COMPILED_DIR_PATH_WITHOUT_PACKAGE + SNIPPETS_PACKAGE_PATH;

	/**
	 * Class path for compiling snippets: the program's own class path, the jars in LIBS_DIR and
	 * PLUGINS_DIR, and the compiled snippets root.
	 */
	public static ArrayList<String> loadDependencies() {
		ArrayList<String> dependencies = new ArrayList<String>();

		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (!path.isEmpty()) {
				dependencies.add(new File(path).getAbsolutePath());
			}
		}

		loadJarDependencies(LIBS_DIR, dependencies);
		loadJarDependencies(PLUGINS_DIR, dependencies);
		dependencies.add(COMPILED_DIR_PATH_WITHOUT_PACKAGE);

		return dependencies;
	}

	/**
	 * Adds the absolute path of every .jar below dirPath (subfolders included). A missing folder
	 * adds nothing.
	 */
	public static void loadJarDependencies(String dirPath, ArrayList<String> dependencies) {
		File[] children = new File(dirPath).listFiles();
		if (children == null) {
			return;
		}

		for (File child : children) {
			if (child.isDirectory()) {
				loadJarDependencies(child.getAbsolutePath(), dependencies);
			} else if (child.getName().toLowerCase().endsWith(".jar")) {
				dependencies.add(child.getAbsolutePath());
			}
		}
	}
}
