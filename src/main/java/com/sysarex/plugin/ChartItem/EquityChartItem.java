/*
 * Base for equity chart add-ons: it stores the task name from setTaskName, subscribes to the
 * application start and quit events, and turns component changes into a task-prefixed analyzer
 * property event. The settings, menu and init hooks do nothing here, so subclasses override only
 * what they need.
 */
package com.sysarex.plugin.ChartItem;

import com.sysarex.gui.components.controls.SQComponentListener;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.plugin.Analyzer.AnalyzerTabProperty;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public abstract class EquityChartItem implements EquityChartItemPlugin, SQComponentListener {

	protected String taskName = null;

	public EquityChartItem() {
	}

	@Override
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	
	public String getProduct() {
		return "any";
	}

	public void manageMenuToolbar(JMenuBar jMenuBar, JToolBar jToolBar) {
	}
	
	public void init() {
	}

	public void loadSettings() {
	}

	public void applySettings() {
	}

	/**
	 * A start event calls applySettings and a quit event calls loadSettings. Other names are
	 * ignored, and a null name throws.
	 */
	public void changeEvent(String eventName, Object params) {
		if(eventName.equals("ApplicationStart")){
			applySettings();
		}
		else if(eventName.equals("ApplicationQuit")) {
			loadSettings();
		}
	}

	public String registerForChangeEvents() {
		return SQGlobalEventMsg.getListOfEvents(new String[]{"ApplicationStart", "ApplicationQuit"});
	}

	/**
	 * Reports the changed key under the translated "Equity chart" title, using the taskName set
	 * earlier as the event prefix.
	 */
	public void componentChanged(String key) {
		AnalyzerTabProperty prop = new AnalyzerTabProperty(L.t("Equity chart"), key, null);
		SQGlobalEvents.getInstance().callChangeEvent(SQGlobalEventMsg.addPrefix("AnalyzerTabPropertyChanged", taskName), prop);
	}
}
