/*
 * A plugin tab that creates one ResultsPanel when first asked and sends its work there. reload
 * stores new simulation results on the panel and then prints them. The two subscribed global
 * events are passed to the panel according to the message name. The tab takes position 3 under the
 * translated name "Results". Its init, setResult, menu and settings methods do nothing.
 */
package com.sysarex.plugin.MoneyManagement.impl.Results;

import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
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

@Author(name = "Alex Example")
@Name(name = "Money Management Results")
@ShortDesc(text = "Money Management module")
@Category(name = "Money Management addon")
@License(text = "Pro")
@PluginImplementation
public class ResultsTab extends MoneyManagementTabPluginClass {
	
	@Override
	public void init(){

	}
	
	@Override
	public String getTabName() {
		return L.t("Results");
	}

	@Override
	public MoneyManagementTabPanel getPanel(String panelName) {
		// The panel is built once and reused whatever panel name is given; changeEvent and reload
		// use the field directly, so getPanel must have run first.
		if (panel == null){
			panel = new ResultsPanel();
		}
		return panel; 
	}

	@Override
	public void manageMenuToolbar(JMenuBar toolbarMenu, JToolBar Toolbar) {

	}

	@Override
	public int getPreferredPosition(){
		return 3;
	}
	
	
	@Override
	public void setResult(SQResultsGroup group) {
		// do nothing in this plugin class
	}

	// we will register to result profit loss type change event
	// and databank views change event
	@Override
	public String registerForChangeEvents() {
		return SQGlobalEventMsg.getListOfEvents(
				new String[]{"ResultTypeChange", "DatabankViewsChanged"});
	}

	
	@Override
	public void changeEvent(String msg, Object value) {
		// msg must not be null; a ResultTypeChange value must be a String, and the cast below
		// needs the panel to be the ResultsPanel built in getPanel.
		if (msg.equals("ResultTypeChange"))
			this.panel.setResultPLType((String)value);
		else if (msg.equals("DatabankViewsChanged"))
		{
			((ResultsPanel) this.panel).databankViewChanged();
		}
	}

	
	@Override
    public void reload(MoneyManagementSimResults r) {
		// Results must be set before print, which reads them; the other order would print the
		// previous results.
		panel.setResults(r);
		panel.print();
    }
	
	
	@Override
	public void loadSettings(FlexibleSettings s) {

	}

	
	@Override
	public void applySettings(FlexibleSettings s) {
		
	}
	
}
