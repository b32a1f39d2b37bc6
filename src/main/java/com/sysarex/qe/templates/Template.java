package com.sysarex.qe.templates;

import com.sysarex.core.compilation.SQStructure;

import java.io.File;

public class Template {
	public File file = null;
	public String name = null;
	public String description = null;
	public String dirName = "";
	public String extension = "java";

	@Override
	public String toString() {
		// Combo boxes show this text for the template; it is null if the header gave no name.
		return this.name;
	}

	/**
	 * given a class name, return a filepath where the resulting code file should be
	 * stored
	 */
	public String generateCodeFilePath( String className ) {
		// Example: dirName "Foo" and className "Bar" with the default extension give CODE_DIR_PATH
		// + "Foo/Bar.java".
		return SQStructure.CODE_DIR_PATH + this.dirName + "/" + className+"."+this.extension;
	}

	/**
	 * return the absolute path of compiled directory of this template type
	 */
	public String getCompiledDirPath() {
		return SQStructure.COMPILED_DIR_PATH + this.dirName;
	}


}
