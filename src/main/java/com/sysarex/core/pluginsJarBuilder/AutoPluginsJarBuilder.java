/*
 * Standalone entry point for the plugin jar builder, running inside the MainApp framework. main
 * registers an instance and starts the framework. startApp initialises the database, sets the look
 * and feel and opens AutoPluginsJarBuilderWindow on the Swing event thread. Closing that window
 * ends the process. The remaining overrides report fixed values: no frame, product, license or
 * machine identifiers, version 0, a free non-release build, and the working directory as data
 * path.
 */
package com.sysarex.core.pluginsJarBuilder;

import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.db.BaseDb;
import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.core.gui.panels.TaskFrame;
import com.sysarex.lib.app.MainApp;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class AutoPluginsJarBuilder extends MainApp implements MainAppIface
{
	private String appPath = null;

	public static void main(String[] args) 
	{
		MainApp.add(new AutoPluginsJarBuilder());
		MainApp.start();
	}
	
	public AutoPluginsJarBuilder() 
	{
		// An empty path resolved to absolute form is the current working directory; a slash is
		// appended so callers can add file names directly.
		File currentDir = new File("");
    	appPath = currentDir.getAbsolutePath()+"/";
	}
	
	@Override
	public String _getDataPath() {
		return appPath;
	}
	
	@Override
	public void startApp() 
	{
		System.out.println("Start AutoPluginsJarBuilder");
		
		// All window work is queued on the event dispatch thread, where Swing components must be
		// created.
		EventQueue.invokeLater(new Runnable() 
		{
			@Override
			public void run() 
			{				
				// The database is initialised before the window is built; _getDb returns the same
				// Db.getInstance().
				Db.init();
				
				try {
					// A failure to set the system look and feel is only printed, and the window
					// still opens with the default one.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				AutoPluginsJarBuilderWindow frame = new AutoPluginsJarBuilderWindow();
				frame.addWindowListener(new WindowAdapter() {

					@Override
					public void windowClosing(WindowEvent e) {
						System.out.println("Exit AutoPluginsJarBuilder");
						// Closing the builder window exits the JVM rather than only disposing the
						// frame.
						System.exit(0);
					}
					
				});
				frame.pack();		
				frame.setVisible(true);
			}
		});	
	}
	
	@Override
	public boolean _isRelease() {
		return false;
	}

	@Override
	public int _getAppVersion() {
		return 0;
	}

	@Override
	public JFrame _getFrame() {
		return null;
	}

	@Override
	public String _getHelpFile() {
		return null;
	}

	@Override
	public String _getProduct() {
		return null;
	}

	@Override
	public ImageIcon _getHelpIcon() {
		return null;
	}

	@Override
	public SQSplashScreen _getSplashScreen() {
		return null;
	}

	@Override
	public TaskFrame _getTaskFrame() {
		return null;
	}

	@Override
	public SQStatusBar _getAppStatusBar() {
		return null;
	}

	@Override
	public BaseDb _getDb() {
		return Db.getInstance();
	}

	@Override
	public void _openAboutDialog(boolean displayLicensePanel) {
	}

	@Override
	public int _getLicenseType() {
		return 0;
	}

	@Override
	public String _getLicenseOwner() {
		return null;
	}

	@Override
	public String _getLicenseCode() {
		return null;
	}

	@Override
	public String _getHardwareID() {
		return null;
	}

	@Override
	public String _getDiskSN() {
		return null;
	}

	@Override
	public String _getUniqID() {
		return null;
	}

	@Override
	public long _getDateID() {
		return 0;
	}

	@Override
	public String _getMACaddress() {
		return null;
	}

	@Override
	public ImageIcon _getSmallHelpIcon()
	{
	    return null;
	}

	@Override
    public boolean _isItFreeVersion()
    {
        return true;
    }

    @Override
    public boolean _runInConsole()
    {
        return false;
    }

    @Override
    public String _getMode()
    {
        return null;
    }
}
