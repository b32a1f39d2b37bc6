/*
 * Lets the Java compiler read source text that is kept in memory instead of in a file.
 */
package com.sysarex.core.compilation.inMemory;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * Source of one class held in memory.
 */
public class CharSequenceJavaFileObject extends SimpleJavaFileObject {

	private CharSequence content;

	public CharSequenceJavaFileObject(String className, CharSequence content) {
		super(URI.create("string:///" + className.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
		this.content = content;
	}

	@Override
	public CharSequence getCharContent(boolean ignoreEncodingErrors) {
		return content;
	}
}
