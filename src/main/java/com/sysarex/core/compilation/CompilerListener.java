package com.sysarex.core.compilation;

/**
 * Told that the snippets were compiled (by the editor, through CompilationSwapFile or directly).
 */
public interface CompilerListener {

	void compiled();
}
