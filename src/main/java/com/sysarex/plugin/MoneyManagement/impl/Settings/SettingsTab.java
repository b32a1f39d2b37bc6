/*
 * Registers the money management settings tab as a plugin and forwards its work to a single
 * SettingsPanel. getPanel creates the panel on the first call and keeps it in the inherited panel
 * field, and later calls return that same instance. A change event named "ReloadCustomClasses"
 * reloads the MoneyManagementTypes registry and refreshes the panel's type list. Settings and
 * results reach the panel through the delegating methods.
 */
package com.sysarex.plugin.MoneyManagement.impl.Settings;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementTypes;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.MoneyManagement.MoneyManagementTabPanel;
import com.sysarex.plugin.MoneyManagement.MoneyManagementTabPluginClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author( name = "Alex Sample")
@Name(name="Money Management Settings")
@Category(name="Money Management addon")
@License(text = "Pro")
@ShortDesc(text="Money Management module")
@PluginImplementation
public class SettingsTab extends MoneyManagementTabPluginClass
{

	public void init() {

	}
	

	public String registerForChangeEvents() {
		return null;
	}
	
	public void changeEvent(String name, Object data) 
	{
		// equals is called on name, so a null event name throws NullPointerException. The registry
		// reloads even before any panel exists, and the panel refresh runs only once it does.
		if (name.equals("ReloadCustomClasses")) {
			MoneyManagementTypes.getInstance().loadAvailableClasses();
			if (panel != null)
				((SettingsPanel)panel).reloadAvailableSim();
		}

	}

	@Override
	public String getTabName() {
		return "Simulation settings";
	}
	
	
	@Override
	public MoneyManagementTabPanel getPanel(String plugin_name) 
	{
		if(panel==null) {			
			panel = new SettingsPanel();
		}
		return panel;
	}

	public int getPreferredPosition() {
		return 1;
	}


	public void manageMenuToolbar(JMenuBar menu, JToolBar toolbar) {
	}
	
	@Override
	public void reload(MoneyManagementSimResults simResult) {
		
	}

	/***************** Settings load / apply **********************/

	@Override
	public void loadSettings(FlexibleSettings settings)
	{
		// panel is not checked for null here, unlike in setResult, so getPanel must have been
		// called before settings are loaded or applied.
		panel.loadSettings(settings);
	}
	
	@Override
	public void applySettings(FlexibleSettings settings)
	{
		panel.applySettings(settings);
	}




	@Override
	public void setResult(SQResultsGroup result)
	{
		// A result that arrives before the panel exists is dropped, not kept for later.
		if(panel!=null) {
			panel.setResult(result);
		}
	}
}
