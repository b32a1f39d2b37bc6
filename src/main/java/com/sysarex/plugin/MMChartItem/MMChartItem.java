package com.sysarex.plugin.MMChartItem;

import com.sysarex.gui.components.controls.SQComponentListener;
import com.sysarex.lib.plugins.SQGlobalEvents;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Base for chart add-ons. All hooks are no-ops, so subclasses override only what they use.
 */
public abstract class MMChartItem implements MMChartItemPlugin, SQComponentListener {

	@Override
	public void init() {}

	/**
	 * return product string </br>
	 * default is "any", meaning always add plugin to chart
	 */
	public String getProduct() {
		// "any" means the item is added to the chart whatever the product.
		return "any";
	}
	
	/**
	 * Manage menu and toolbar elements that are not directly added to your chart item
	 */
	public void manageMenuToolbar(JMenuBar mainMenu, JToolBar mainToolbar) { }
	
	/**
	 * Called when some change event is received
	 * @param eventName name of the event
	 * @param args any arguments
	 */
	public void changeEvent(String eventName, Object args) {}
	
	/**
	 * Return all event names, that you want to listen to
	 * @return event names as comma separated
	 */
	public String registerForChangeEvents() { return null;} 
	
	/**
	 * Every toolbar change is rebroadcast as a global "MMChartItemChanged" event with the action
	 * command, so other charts listening for that name can refresh.
	 */
	@SuppressWarnings("unused")
	@Override
	public void componentChanged(String actionCommand) {
		// pass event to all other charts (so they can update)
		// for example refresh
		SQGlobalEvents.getInstance().callChangeEvent("MMChartItemChanged", actionCommand);
	}
}
