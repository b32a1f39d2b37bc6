package com.sysarex.qe.windows.panels.realNav;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;

/**
 * A file of the user code tree with its type (0 = directory, 1 = Java source, 2 = tree root,
 * 10 = HTML, 15 = other text) and, for Java sources, its compilation status (SourceFile.getStatus).
 */
public class QEFile extends File {

	public int type;
	public int status = 0;

	public QEFile(String path, int type) {
		super(path);
		this.type = type;
	}

	public QEFile(String path) {
		this(path, getFileType(path));
	}

	/**
	 * Type by extension, so it works on zip entry names too.
	 */
	public static int getFileType(String path) {
		String ext = SQUtils.getExtension(path).toLowerCase();

		if (ext.equals("java")) {
			return 1;
		}
		if (ext.equals("html") || ext.equals("htm")) {
			return 10;
		}
		return 15;
	}

	/**
	 * Name of this file's entry in the zip of originals, which holds EXTEND_DIR_PATH under "extend/".
	 */
	public String getZipEntryPath() {
		return "extend/" + SQUtils.trimFilePath(getAbsolutePath(), SQStructure.EXTEND_DIR_PATH).replace(File.separatorChar, '/');
	}
}
