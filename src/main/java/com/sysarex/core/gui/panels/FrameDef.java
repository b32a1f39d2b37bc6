package com.sysarex.core.gui.panels;

/**
 * Position, size and extended state (JFrame.getExtendedState) of a window.
 */
public class FrameDef {

	public int x, y, width, height, state;
}
