package com.sysarex.qe.windows.panels;

import com.sysarex.core.compilation.CompilationResult;

/**
 * Called by CompilationSwingWorker from done(), on the Swing event thread.
 */
public interface CompilationListener {

	/**
	 * called when compilation is finished, passed result of compilation
	 */
	void compilationFinished( CompilationResult compilationResult );

}
