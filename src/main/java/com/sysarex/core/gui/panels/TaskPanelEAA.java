package com.sysarex.core.gui.panels;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQConst;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main tab of the analyzer. It shows the result chosen in a databank (or just loaded) in the
 * chosen P/L type; a panel made with usesResult false (Home) ignores results.
 */
public abstract class TaskPanelEAA extends TaskPanel {
	public static final Logger Log = LoggerFactory.getLogger("TaskPanelEAA");

	protected SQResultsGroup strategyResult = null;
	protected String resultPLType = SQConst.PL_IN_MONEY;

	private final boolean usesResult;

	public TaskPanelEAA(String taskName) {
		this(taskName, true);
	}

	public TaskPanelEAA(String taskName, boolean usesResult) {
		super(taskName);
		this.usesResult = usesResult;
	}

	public SQResultsGroup getResult() {
		return strategyResult;
	}

	/** Takes the chosen result; a panel whose parts keep their own copy hands it on to them. */
	public void setResult(SQResultsGroup result) {
		strategyResult = result;
	}

	public String getResultPLType() {
		return resultPLType;
	}

	/** Shows the current result (or clears the panel when there is none). */
	public abstract void load();

	/** Called before load() when another result is chosen. */
	public abstract void initForNewResult();

	public abstract void reloadCustomClasses();

	/** Settings -> GUI, at application start. */
	public abstract void applySettings();

	/** GUI -> settings, at application quit. */
	public abstract void loadSettings();

	/**
	 * Global events forwarded by the tab's plugin. A failure is logged, so the other listeners
	 * still get the event.
	 */
	public void changeEvent(String event, Object data) {
		try {
			if (event.equals("DatabankResultSelected") || event.equals("LoadFinished")) {
				if (usesResult) {
					setResult((SQResultsGroup) data);
					initForNewResult();
					load();
				}
			} else if (event.equals("ResultTypeChange")) {
				resultPLType = (String) data;
				if (usesResult)
					load();
			} else if (event.equals("ReloadCustomClasses")) {
				reloadCustomClasses();
			} else if (event.equals("ApplicationStart")) {
				applySettings();
			} else if (event.equals("ApplicationQuit")) {
				loadSettings();
			}
		} catch (Exception e) {
			Log.error("Event '" + event + "' failed in task " + taskName, e);
		}
	}
}
