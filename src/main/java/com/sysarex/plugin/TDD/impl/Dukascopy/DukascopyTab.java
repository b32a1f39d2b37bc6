/*
 * Plugin entry point for the tick-data tab. It builds one DukascopyPanel on first request and
 * reuses it afterwards. It reacts to the host's start, quit and reload events, and the start and
 * reload events rerun the TDDDirLoader. In init it registers itself with Program under
 * "DukascopyTab", which is how scripts reach DukascopyTabEngine.run through call.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy;

import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.TDD.TDDPlugin;
import com.sysarex.plugin.TDD.impl.Dukascopy.gui.DukascopyPanel;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.TDDDirLoader;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author(name = "Alex Sample")
@License(text = "Free")
@ShortDesc(text = "Dukascopy Tick Data")
@PluginImplementation
public class DukascopyTab implements TDDPlugin, ProgramInterface {

	public static final Logger Log = LoggerFactory.getLogger("DukascopyTab");

	public DukascopyTab() {
	}

	@Override
	public String getProduct()
	{
		return "TDD";
	}

	/**
	 * Stays null until the first getPanel call, which is why changeEvent checks it before use.
	 */
	private DukascopyPanel panel;

	@Override
	public void changeEvent(String event, Object data) {
		// Any failure in a handler is shown in a dialog and logged, so no exception leaves
		// changeEvent.
		try {
			if (event.equals("ApplicationQuit")) {
				if (panel != null) {
					panel.loadSettings();
				}
			} else if (event.equals("ApplicationStart")) {

				if (panel != null) {
					panel.applySettings();
				}

				// A fresh loader is built for each event, and none is kept between events.
				TDDDirLoader loader = new TDDDirLoader();
				loader.load();
			} else if (event.equals("ReloadData")) {
				TDDDirLoader loader = new TDDDirLoader();
				loader.load();
			}
		} catch (Exception ex) {
			SQUtils.showExceptionDialog(ex);
			Log.error("Exc.", ex);
		}
	}

	@Override
	public String registerForChangeEvents() {
		// Only these three names are delivered to changeEvent, so a new branch there also needs
		// its name added here.
		return SQGlobalEventMsg.getListOfEvents("ApplicationStart", "ApplicationQuit", "ReloadData");
	}

	@Override
	public int getPreferredPosition() {
		return 10;
	}

	@Override
	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
	}

	@Override
	public void init() {
		Program.register("DukascopyTab", this);
	}

	@Override
	public String getName() {
		return "Dukascopy tick data";
	}

	@Override
	public Component getPanel() {
		// Lazy creation: later calls return the same panel instance.
		if (panel != null)
			return panel;

		panel = new DukascopyPanel();
		return panel;
	}

	@Override
	public Object call(String method_name, Object _data) throws Exception {
		// Only "run" is handled, and _data is cast to String, so a non-String argument throws
		// ClassCastException. Any other method name raises ProgramMethodDoesntExistException.
		switch (method_name) {
			case "run":
				return DukascopyTabEngine.run((String) _data);
			default:
				throw new ProgramMethodDoesntExistException(method_name);
		}
	}
}
