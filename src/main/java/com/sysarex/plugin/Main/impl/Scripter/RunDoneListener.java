/*
 * Callback invoked once a script run has finished.
 */
package com.sysarex.plugin.Main.impl.Scripter;

public interface RunDoneListener {
    public void runDone();
}
