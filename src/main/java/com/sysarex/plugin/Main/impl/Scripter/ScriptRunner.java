package com.sysarex.plugin.Main.impl.Scripter;

import javax.swing.SwingWorker;

/**
 * Runs one script off the Swing event thread and reports its end to the listener.
 */
public class ScriptRunner extends SwingWorker<Void, Void> 
{
	private Runnable whatToRun;
	private RunDoneListener runDoneListener;
	
	public ScriptRunner(Runnable whatToRun, RunDoneListener runDoneListener)
	{
		this.whatToRun = whatToRun;
		this.runDoneListener = runDoneListener;
	}
	
    @Override
    protected Void doInBackground() throws Exception 
    {
    	whatToRun.run();
    	
        return null;
    }
    
    @Override
    protected void done() 
    {
        // done() runs on the event thread after a normal end, an exception or a cancel; the
        // listener may be null. A script's exception is printed to System.err, which is still
        // the tee into the log area then.
        if (!isCancelled()) {
            try {
                get();
            } catch (Exception e) {
                e.getCause().printStackTrace();
            }
        }
        if (runDoneListener != null) 
        	runDoneListener.runDone();
    }
}
