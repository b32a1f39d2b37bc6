/*
 * Plugs the plugin and updates manager into the host application. manageMenuToolbar adds a Tools
 * menu entry and a toolbar button that both open the manager window with the updates flag cleared.
 * The ShowInstalledUpdates change event and the script call displayUpdates open it with the flag
 * set. init registers the instance with Program under the name PluginManager so scripts can reach
 * call. Every route ends in the static openPluginManagerWindow, which builds a fresh panel and
 * dialog each time.
 */
package com.sysarex.plugin.Function.impl.PluginManager;

import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Sample")
@License(text = "Starter + Pro")
@ShortDesc(text = "Plugin & Updates manager configurator")
@PluginImplementation
public class PluginManager implements ProgramFunctionPlugin, ProgramInterface {

	/**
	 * Names the single change event this plugin listens for; changeEvent compares against the same
	 * string, so both must be changed together.
	 */
	public String registerForChangeEvents() {
		return "ShowInstalledUpdates";
	}

	public void changeEvent(String event, Object param) {
		if (event.equals("ShowInstalledUpdates")) {
			openPluginManagerWindow(true);
		}
	}

	public int getPreferredPosition() {
		return 50;
	}

	public String getProduct() {
		return "any";
	}

	public void manageMenuToolbar(JMenuBar menubar, JToolBar toolbar) {
		// The menu entry is added only when a menu with the translated name Tools is found; the
		// toolbar button below is added either way.
		JMenu tools = SQUtils.getMenuByName(menubar, L.t("Tools"));
		if (tools != null) {
			tools.addSeparator();
			JMenuItem mi = new JMenuItem(L.t("Plugins & Updates"));
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					showPanel();
				}
			});
			tools.add(mi);
		}

		SQUtils.addSeparator(toolbar);
		JButton button = new JButton(L.t("Plugins & Updates"));
		button.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);

		button.setIcon(new ImageIcon(PluginManager.class.getResource("/com/sysarex/plugin/Function/impl/PluginManager/plugins.gif")));
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setToolTipText(L.t("Manage plugins and updates"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				showPanel();
			}
		});
		toolbar.add(button);
	}

	protected void showPanel() {
		openPluginManagerWindow(false);
	}

	public static void openPluginManagerWindow(boolean displayUpdates) {
		PluginManagerPanel panel = new PluginManagerPanel(displayUpdates);
		final JCommonDialog dialog = new JCommonDialog(panel, MainApp.getFrame(), true, L.t("Plugins & Updates Manager"), 1024, 600, true);
		dialog.setVisible(true);
	}

	// PROGRAM INTERFACE
	public void init() {
		Program.register("PluginManager", this);
	}

	/**
	 * Only displayUpdates is accepted, and parameters is ignored. It returns true after opening
	 * the window; any other name throws ProgramMethodDoesntExistException.
	 */
	public Object call(String methodName, Object parameters) throws Exception {
		if (methodName.equals("displayUpdates")) {
			openPluginManagerWindow(true);
			return true;
		}
		throw new ProgramMethodDoesntExistException(methodName);
	}

}
