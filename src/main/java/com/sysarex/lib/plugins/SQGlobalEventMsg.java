package com.sysarex.lib.plugins;

/**
 * Contains list of Static Strings for SQGlobalEvents callChangeEvent method.<br/>
 * Be carefull when adding new event. Changing one could cause bugs. NEVER change keys.
 */
public class SQGlobalEventMsg {

	/**
	 * Asks StrategyTesterManager to get Symbol of selected/active Instrument from TDD<br/>
	 * Send - null<br/>
	 * Receive - String with Symbol name
	 */
	public static final String SQ_EXPORT_DATA_GET_SYMBOL = "ExportDataGetSymbol";
	
	/**
	 * Sends data from StrategyTesterManager to USER to TDD<br/>
	 * Send - Object[] or (String, String)<br/>
	 */
	public static final String SQ_EXPORT_DATA_SET_SYMBOL = "ExportDataSetSymbol";
	
	/**
	 * Asks StrategyTesterManager to get Symbol of selected/active Instrument from StrategyTester<br/>
	 * Send - null<br/>
	 * Receive - String with Symbol name
	 */
	public static final String SQ_IMPORT_DATA_GET_SYMBOL = "ImportDataGetSymbol";

	/**
	 * Sends data from StrategyTesterManager to USER to StrategyTester<br/>
	 * Send - Object[] or (String, String)<br/>
	 */
	public static final String SQ_IMPORT_DATA_SET_SYMBOL = "ImportDataSetSymbol";

	/**
	 * DataItem has changed. It can be important for other classes e.g. invalid data for backtest. This event should be called only from Application(ex. main classes) not from SQ plugin.<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String SQ_DATA_CHANGED = "DataChanged";

	/**
	 * Sent when RefreshData is called. Some HF InstrumentData might change count of HF InstrumentSubData.<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String SQ_SUBDATA_COUNT_CHANDED = "SubdataCountChanged";
	
	/**
	 * DataEngine has changed. Actually it means that one or more DataEngines has been changed. Note: this event should be called only from Application(ex. main classes) not from SQ plugin.<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String SQ_DATA_ENGINE_CHANDED = "DataEngineChanged";
	
	/**
	 * Asks StrategyTesterManager to run task<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String SQ_TASK_RUN = "TaskRun";
	
	/**
	 * Asks StrategyTesterManager to stop running task<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String SQ_TASK_STOPPED = "TaskStopped";

	/**
	 * Import data to EAA DatabankPanel<br/>
	 * Send - Object[]{dataItem, String brokerName, String symbolName}<br/>
	 * Receive - null
	 */
	public static final String EAA_SELECT_DATABANK = "SelectDatabank";

	/**
	 * Reload data in TradeListDetailsDialog<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String TDD_RELOAD_DATA = "ReloadData";
	
	/**
	 * Load tab settings of all tabs in this event<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String LOAD_TAB_SETTINGS = "LoadTabSettings";
	
	/**
	 * Apply tab settings of all tabs in this event<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String APPLY_TAB_SETTINGS = "ApplyTabSettings";

	/**
	 * Called after everything is loaded and at the top of the application main method<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String APPLICATION_START = "ApplicationStart";

	/**
	 * Called when application is quit<br/>
	 * Send - null<br/>
	 * Receive - null
	 */
	public static final String APPLICATION_QUIT = "ApplicationQuit";

	/**
	 * Send string with this value to get all SQChangeEvents<br/>
	 * Send - String<br/>
	 * Receive - - depending on event
	 */
	public static final String ALL = "all";
	
	/**
	 * Send to notify components that loading component was finished<br/>
	 * Send - String (path)<br/>
	 * Receive - - depending on event
	 */
	public static final String LOAD_FINISHED = "LoadFinished";
	
	/**
	 * Send to notify components that save  was finished<br/>
	 * Send - String (path)<br/>
	 * Receive - - depending on event
	 */
	public static final String SAVE_FINISHED = "SaveFinished";

	/**
	 * Showed by DatabankPanel when result from Databank was selected
	 * Send - SQTradeSystem[]<br/>
	 * Receive - - depending on event
	 */
	public static final String DATABANK_RESULT_SELECTED = "DatabankResultSelected";

	/**
	 * Called by SQUIResultribution when one result was selected and switched to right tab. This event is sent to ResultributionCanvasTabs where it is catched and processed.
	 */
	public static final String RESULT_TYPE_CHANGE = "ResultTypeChange";

	/**
	 * Send from SQTaskManager when new task was created and initialized.
	 */
	public static final String TASK_CHANGED = "TaskChanged";
	
	/**
	 * Send from SQThisAnalyzerTabPropertyChangeSupport
	 */
	public static final String ANALYZER_TAB_PROPERTY_CHANGED = "AnalyzerTabPropertyChanged";
	
	/**
	 * Called On SQGlobalEvents which are not propagated to plugins(In Own JOption) and reloads all types of custom classes<br/>
	 * See SQQuant.reloadAllCustomClasses()
	 */
	public static final String RELOAD_CUSTOM_CLASSES = "ReloadCustomClasses";

	/**
	 * These values are the keys listeners put in registerForChangeEvents and callChangeEvent
	 * matches them by whole name. Keep each one unique and free of ',', ':' and spaces, because
	 * lists are split on commas, spaces are stripped and ':' marks a prefix.
	 */
	public static final String DATABANK_RESULTS_DELETED = "DatabankResultsDeleted";
	
	public static final String DATABANK_SELECTION_CHANGED = "DatabankSelectionChanged";
	
	public static final String DATABANK_VIEWS_CHANGED = "DatabankViewsChanged";
	
	public static final String TRADELIST_VIEWS_CHANGED = "TradeListViewsChanged";

	/**
	 * Called when BuildingBlockGroups are changed
	 */
	public static final String BUILDING_BLOCK_GROUPS_CHANGED = "BuildingBlockGroupsChanged";
	
	public static final String LICENSE_UPDATED = "LicenseUpdated";
	
	public static final String MM_CHART_ITEM_CHANGED = "MMChartItemChanged";	
	
	public static final String SHOW_INSTALLED_UPDATES = "ShowInstalledUpdates";

	public static final String MC_TAB_CHANGED = "MCTabChanged";	

	/**
	 * Creates '<prefix>:' + <code>event</code>
	 * @param event Event identifier
	 * @param prefix Prefix to add
	 * @return Created string
	 */
	public static String addPrefix(final String event, final String prefix) {
		// A null event gives null whatever the prefix is.
		if(event == null) {
			return null;
		}
		// A null or blank prefix leaves the event unchanged. The prefix itself is not trimmed, so
		// "Tab1" with "TaskRun" gives "Tab1:TaskRun", but " Tab1" gives " Tab1:TaskRun".
		if(prefix != null && !prefix.trim().equals(""))
			return prefix + ":" + event;
		else return event;
	}
	
	/**
	 * Creates comma separated list of the events from <code>list</code>
	 * @param list
	 * @return
	 */
	public static String getListOfEvents(final String... list) {
		// Same as a null prefix: events are joined unchanged.
		return getListOfEvents(list, null);
	}

	/**
	 * Creates comma separated list with prefix <code>string</code> added to each event from <code>list</code>
	 * @param list
	 * @param string
	 * @return
	 */
	public static String getListOfEvents(final String[] list, final String string) {
		// A null list gives null, while an empty list gives "".
		if(list == null) {
			return null;
		}
		String event = "";
		// There is no trailing comma and no spaces, e.g. {"A","B"} with "p" gives "p:A,p:B". A
		// null entry is appended as the text "null".
		for(int i = 0; i < list.length; i++) {
			event += SQGlobalEventMsg.addPrefix(list[i], string);
			if(i != list.length - 1)
				event += ",";
		}
		return event;
	}

	/**
	 * @param src
	 * @return Subtring behind last ':'
	 */
	public static String removePrefix(final String src) {
		// src must not be null; containsPrefix calls contains on it.
		if(containsPrefix(src)) {
			// Cuts at the last ':', so "a:b:TaskRun" gives "TaskRun", whereas getPrefix on the
			// same text gives "a".
			return src.substring(src.lastIndexOf(":") + 1);
		} else {
			return src;
		}
	}

	/**
	 * @param src
	 * @return true if <code>src</code> contains ':' character
	 */
	public static boolean containsPrefix(final String src) {
		// An empty prefix makes this true for any ':' anywhere in src.
		return containsPrefix(src, "");
	}

	/**
	 * @param src
	 * @return true if <code>src</code> contains <code>string</code> + ':' characters
	 */
	public static boolean containsPrefix(final String src, final String string) {
		// The match can sit anywhere in src, so "ap:E" also counts for prefix "p".
		return src.contains(string + ":");
	}

	/**
	 * @param src
	 * @return String before first ':'
	 */
	public static String getPrefix(final String src) {
		if(src != null) {
			// split drops trailing empty parts, so "p:" yields one element and the result is "".
			// ":E" yields "" too.
			String[] data = src.split(":");
			if(data.length > 1) {
				return data[0];
			}
		}
		// Null, or text with no ':', gives "" rather than null.
		return "";
	}

	/**
	 * Adds event to event list
	 * @param newListener
	 * @param curListeners
	 * @return
	 */
	public static String addNextEvent(final String newListener, final String curListeners) {
		// There is no null check. An empty current list gives ",X", which callChangeEvent still
		// matches because it matches whole names between commas.
		return curListeners + "," + newListener;
	}
}
