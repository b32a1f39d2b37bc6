package com.sysarex.qe;

import com.sysarex.core.gui.panels.FrameDef;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

/**
 * Window frame for the application
 * 
 *
 */
public class MainWindow {
	
	public MainFrame frame;	

	/**
	 * Create the application.
	 */
	public MainWindow() {
		initialize();		
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new MainFrame();		
		frame.setBounds(100, 100, 1024, 768);
		// Closing the window goes through MainFrame's windowClosing listener, so the exit
		// confirmation can keep the window open.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);		
		
		// Without a root component, the frame keeps its position at 100,100.
		if(QuantEditorMainApp.rootComponent != null){
			frame.setLocationRelativeTo(QuantEditorMainApp.rootComponent);
		}
	
	}
	
	public void init(String appTitle) {	
		frame.setTitle(appTitle);
		// The title is set before the frame becomes visible.
		frame.setVisible(true);
	}

	/**
	 * @return the frame
	 */
	public MainFrame getFrame() {
		return frame;
	}

	/**
	 * Called on closing of the main window
	 */
	public void onWindowClosing() {
		// collect frame position, size and state 
		FrameDef frameDef = new FrameDef();
		Point p = frame.getLocation();
		frameDef.x = p.x;
		frameDef.y = p.y;
		Dimension d = frame.getSize();
		frameDef.width = d.width;
		frameDef.height = d.height;
		frameDef.state = frame.getExtendedState();
	}
}
