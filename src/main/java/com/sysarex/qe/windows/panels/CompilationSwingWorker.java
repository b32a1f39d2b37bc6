package com.sysarex.qe.windows.panels;

import com.sysarex.core.compilation.CompilationResult;
import com.sysarex.core.compilation.CompilerBulk;
import com.sysarex.qe.QuantEditorMainApp;

import javax.swing.SwingWorker;

/**
 * Runs CompilerBulk off the Swing event thread and hands the result to the listener when it
 * finishes.
 */
public class CompilationSwingWorker extends SwingWorker {

	private boolean recompileAll;
	private String fPath;

	private CompilationListener listener = null; // listener that will be
													// notified when compile a
													// code file is finished

	private CompilationResult compilationResult = null; // result of
														// compilation

	public CompilationSwingWorker( String fPath, boolean recompileAll, CompilationListener listener ) {

		this.fPath = fPath;
		this.recompileAll = recompileAll;
		this.listener = listener;
	}

	/**
	 * do compile in background
	 */
	@Override
	protected Object doInBackground() throws Exception {

		CompilerBulk compilerBulk = new CompilerBulk( fPath );
		compilationResult = compilerBulk.compileAll( recompileAll );

		// if compilation was run from QE
		if ( QuantEditorMainApp.listener != null ) {
			QuantEditorMainApp.listener.compiled();
		}
		// if compilation was run from main application
		else if ( QuantEditorMainApp.compilationNotifier != null ) {
			QuantEditorMainApp.compilationNotifier.notifyListener();
		}

		return true;
	}

	/**
	 * compilation done, call listener
	 */
	@Override
	protected void done() {

		// If doInBackground threw, compilationResult is still null and the listener receives null.
		if ( listener != null ) {
			listener.compilationFinished( compilationResult );
		}
	}

}
