package com.sysarex.core.compilation;

import com.sysarex.lib.utils.SQUtils;

import java.io.File;

/**
 * Where a snippet source's class file and error file lie: at the source's path below the source
 * root, under the compiled root, with the extensions "class" and "err".
 */
public class SourceFile {

	public File file;
	/** Path below CODE_DIR_PATH without extension, e.g. "DatabankColumns/NetProfit". */
	public String name;
	public String compiledClassFilePath;
	public String compiledErrorFilePath;

	public SourceFile(File f) {
		file = f;
		name = SQUtils.stripExtension(SQUtils.trimFilePath(f.getAbsolutePath(), SQStructure.CODE_DIR_PATH));

		String relPath = SQUtils.stripExtension(SQUtils.trimFilePath(f.getAbsolutePath(), SQStructure.CODE_DIR_PATH_WITHOUT_PACKAGE));
		compiledClassFilePath = SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE + relPath + ".class";
		compiledErrorFilePath = SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE + relPath + ".err";
	}

	/**
	 * 2 = the last compile failed, 1 = compiled, 0 = not compiled yet.
	 */
	public static int getStatus(File f) {
		SourceFile sourceFile = new SourceFile(f);
		if (new File(sourceFile.compiledErrorFilePath).exists()) {
			return 2;
		}
		return new File(sourceFile.compiledClassFilePath).exists() ? 1 : 0;
	}
}
