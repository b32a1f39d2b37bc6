package com.sysarex.gui.components.controls;

/**
 * Told by the toolbar controls when the user changes one; actionCommand is the control's action.
 */
public interface SQComponentListener {

    void componentChanged(String actionCommand);
}
