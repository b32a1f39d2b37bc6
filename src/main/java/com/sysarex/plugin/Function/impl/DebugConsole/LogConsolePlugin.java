/*
 * Adds a "Log console" entry to the Tools menu and a toolbar button, both of which open the debug
 * console. When the plugin is initialised, it hands the console's general log area to a
 * MessageConsole and calls its standard-output and standard-error redirect methods, with error
 * text shown in red.
 */
package com.sysarex.plugin.Function.impl.DebugConsole;

import com.sysarex.lib.debugging.DebugConsole;
import com.sysarex.lib.debugging.MessageConsole;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author( name = "Sample Author")
@License( text = "Starter + Pro")
@ShortDesc( text = "Log console")
@PluginImplementation
public class LogConsolePlugin implements ProgramFunctionPlugin {

	public static final Logger Log = LoggerFactory.getLogger("LogConsolePlugin");
	
	public String getProduct() {
		return "EAA";
	}

	public void changeEvent(String eventName, Object params) {
	}

	public String registerForChangeEvents() {
		return null;
	}
	
	public int getPreferredPosition() {
		return 50;
	}

	/**
	 * Both the menu item and the toolbar button call this, so overriding it changes what either
	 * one opens.
	 */
	protected void showPanel() {
		DebugConsole.openConsole();
	}

	public void manageMenuToolbar(JMenuBar menubar, JToolBar toolbar) {

		// The lookup uses the translated menu name. When it yields null, no menu item is added,
		// but the toolbar button below is still added.
		JMenu menu = SQUtils.getMenuByName(menubar, L.t("Tools"));
		
		// menu items:

		if (menu != null) {
			menu.addSeparator();
			
			JMenuItem item = new JMenuItem( L.t("Log console") );
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showPanel();
				}
			});
			menu.add(item);
		}
		
		// toolbar:
		SQUtils.addSeparator(toolbar);
		JButton button = new JButton(L.t("Log console"));
		button.setFont( new Font("Arial Unicode MS", Font.PLAIN, 11));
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		// The leading slash makes the resource path absolute, so it is resolved from the classpath
		// root rather than relative to this class's package.
		button.setIcon(new ImageIcon(LogConsolePlugin.class.getResource("/com/sysarex/plugin/Function/impl/DebugConsole/LogConsole.png")));
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setToolTipText(L.t("Opens Log console"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPanel();
			}
		});
		toolbar.add(button);
	}

	public void init() {
		// This is the only call to redirectOutput.
		redirectOutput();
	}

	private void redirectOutput() {
		// This message is logged before the redirect is set up.
		Log.info("Initializing Log Console...");
		
		JTextArea area = DebugConsole.getInstance().getGeneralLogArea();
		MessageConsole mc = new MessageConsole(area);
		mc.redirectOut();
		// Only the error stream is given a colour, red.
		mc.redirectErr(Color.RED, null);
	}


}
