package com.sysarex.plugin.Function;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * A function of the main window (menu items and toolbar buttons it adds in manageMenuToolbar).
 */
public interface ProgramFunctionPlugin extends SQPlugin {
}
