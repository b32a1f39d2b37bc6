package com.sysarex.core.gui.panels;

/**
 * Task frame type the editor's MainAppIface implementation declares.
 */
public class TaskFrameSQ extends TaskFrame {
}
