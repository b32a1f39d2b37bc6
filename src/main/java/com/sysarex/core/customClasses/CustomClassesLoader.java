package com.sysarex.core.customClasses;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.files.FileLoader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Iterates the compiled snippet classes of COMPILED_DIR_PATH/<dirName> (inner classes skipped)
 * and instantiates them through a new class loader over the compiled root, so each load sees the
 * latest compile.
 */
public class CustomClassesLoader extends FileLoader {

	public static final Logger Log = LoggerFactory.getLogger(CustomClassesLoader.class);

	private final Path rootPath = Paths.get(SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE).toAbsolutePath();
	private URLClassLoader classLoader;

	public CustomClassesLoader(String dirName) {
		super(SQStructure.COMPILED_DIR_PATH + dirName, "class");

		// Outer$Inner.class files are loaded with their outer class
		fileList.removeIf(f -> f.getName().contains("$"));
		iterator = fileList.listIterator();
	}

	/**
	 * Returns a new instance of the class in the file (public no-arg constructor), or null when it
	 * cannot be loaded or created. The class name follows the file's path below the compiled root.
	 */
	public Object createInstance(File f) {
		String className = rootPath.relativize(f.toPath().toAbsolutePath()).toString();
		className = className.substring(0, className.length() - ".class".length()).replace(File.separatorChar, '.');

		try {
			if (classLoader == null) {
				classLoader = new URLClassLoader(new URL[] { rootPath.toUri().toURL() }, CustomClassesLoader.class.getClassLoader());
			}
			return classLoader.loadClass(className).getDeclaredConstructor().newInstance();
		} catch (Exception | LinkageError e) {
			Log.error("Cannot load custom class '" + className + "'.", e);
			return null;
		}
	}
}
