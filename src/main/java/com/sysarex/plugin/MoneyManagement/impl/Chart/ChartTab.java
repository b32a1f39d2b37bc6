/*
 * Plugin tab that shows equity charts of money-management simulation results by handing every host
 * callback to one MMChartPanel. getPanel creates that panel on first call and returns the same one
 * afterwards. changeEvent, reload, loadSettings and applySettings all use the panel field, so they
 * rely on getPanel having run first. Global events reach changeEvent only for the names returned
 * by registerForChangeEvents.
 */
package com.sysarex.plugin.MoneyManagement.impl.Chart;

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

@Author(name = "Alex Sample")
@Name(name = "Money Management Chart")
@Category(name = "Money Management addon")
@License(text = "Pro")
@ShortDesc(text = "Money Management module")
@PluginImplementation
public class ChartTab extends MoneyManagementTabPluginClass {

	@Override
	public String getTabName() {
		return L.t("Equity charts");
	}

	@Override
	public MoneyManagementTabPanel getPanel(String id) {
		// The id argument is not used, so each tab instance has one panel whatever id is asked
		// for.
		if(panel == null) {
			panel = new MMChartPanel();
		}
		return panel;
	}
	
	public int getPreferredPosition() {
		return 2;
	}

	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolbar) {
	
	}

	
	public void init() {

	}

	public void changeEvent(String action, Object value) {
		if(action.equals("ResultTypeChange")) {
			// The value is cast to String, so this event must carry the new P/L type as text or a
			// ClassCastException follows.
			String selectedType = (String)value;
			panel.setResultPLType(selectedType);
			panel.print();
		}else if(action.equals("MMChartItemChanged")) {
			panel.print();
		}
	}

	public String registerForChangeEvents() {
		// These names must match the branches in changeEvent; a name left out here never reaches
		// it.
		return SQGlobalEventMsg.getListOfEvents(new String[]{"ResultTypeChange", "MMChartItemChanged"});
	}
	
	@Override
	public void reload(MoneyManagementSimResults results) {
		// setResults also rebuilds the toolbar's data list, so print runs afterwards and reads the
		// new selection.
		panel.setResults(results);
		panel.print();
	}
	
	@Override
	public void setResult(SQResultsGroup result) {
	}
	
	@Override
	public void loadSettings(FlexibleSettings settings) {
		panel.loadSettings(settings);
	}
	
	@Override
	public void applySettings(FlexibleSettings settings) {
		panel.applySettings(settings);
	}

	
}
