package com.sysarex.core.gui.panels;

/**
 * Status bar of a program's main window (MainApp.printAppStatus prints to it).
 */
public interface SQStatusBar {

	void printStatus(String text);

	void printValue(String key, String value);
}
