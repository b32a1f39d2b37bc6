/*
 * Collects the compiler's output in byte buffers keyed by class name instead of writing class
 * files, and defines classes from those buffers. The compiler calls getJavaFileForOutput and
 * writes into the returned stream. A loader from getClassLoader reads the map only when a class is
 * asked for, so a class is found only once the compiler has written it.
 */
package com.sysarex.core.compilation.inMemory;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.JavaFileObject.Kind;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;

/**
 * Keeps the compiled class files in memory; getClassLoader defines the classes from them.
 */
public class ClassFileManager extends ForwardingJavaFileManager<StandardJavaFileManager> {

	/**
	 * Shared by every output object and loader made here; a second output for the same class name
	 * replaces the first.
	 */
	private final Map<String, ByteArrayOutputStream> classes = new HashMap<String, ByteArrayOutputStream>();

	public ClassFileManager(StandardJavaFileManager standardManager) {
		super(standardManager);
	}

	@Override
	public ClassLoader getClassLoader(Location location) {
		// Each call makes a new loader; loadClass asks the parent first, so only classes the
		// parent lacks come from this map.
		return new ClassLoader(ClassFileManager.class.getClassLoader()) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				ByteArrayOutputStream bytes = classes.get(name);
				if (bytes == null) {
					throw new ClassNotFoundException(name);
				}
				byte[] b = bytes.toByteArray();
				return defineClass(name, b, 0, b.length);
			}
		};
	}

	@Override
	public JavaFileObject getJavaFileForOutput(Location location, String className, Kind kind, FileObject sibling) {
		return new SimpleJavaFileObject(URI.create("bytes:///" + className.replace('.', '/') + kind.extension), kind) {
			@Override
			public OutputStream openOutputStream() {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				classes.put(className, bytes);
				return bytes;
			}
		};
	}
}
