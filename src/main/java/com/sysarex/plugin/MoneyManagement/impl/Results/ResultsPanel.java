/*
 * Shows money-management simulation results as rows of a databank table. The constructor creates a
 * databank, adds it to DatabanksRegistry, wraps it in a DatabankPanel and places that panel in the
 * centre of this one. print empties the databank and refills it with each result group from the
 * current results. Changes to the result profit/loss type and to the databank view list are passed
 * on to the DatabankPanel.
 */
package com.sysarex.plugin.MoneyManagement.impl.Results;

import com.sysarex.core.gui.tables.databank.DatabankPanel;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.MoneyManagement.MoneyManagementTabPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class ResultsPanel extends MoneyManagementTabPanel {

	private DatabankPanel databankPanel;
	
	
	public ResultsPanel()
	{
		super();
		initComponents();
	}
	
	
	private void initComponents()
	{
		setLayout(new BorderLayout(0, 0));
		
		Databank bank = new Databank("MMSimDatabank", false);
		DatabanksRegistry.add(bank);
		
		databankPanel = new DatabankPanel(bank);
		add(databankPanel, BorderLayout.CENTER);
	}
	
	@Override
	public void setResultPLType(String pl) {
		super.setResultPLType(pl);
		
		// notify databank panel that the result PL type changed
		databankPanel.changeEvent("ResultTypeChange", pl);
	}

	
	@Override
	public void print() {
    	// The databank is cleared before the null check, so a null result leaves an empty table
    	// rather than groups from an earlier run.
    	databankPanel.getDatabank().deleteAll();
    	
        MoneyManagementSimResults results = getResults();
        if (results == null)
            return;
        
        // The double cast through a raw ArrayList lets the results list be iterated as
        // SQResultsGroup; an element of another type would throw ClassCastException here.
        for(SQResultsGroup group : (ArrayList<SQResultsGroup>) (ArrayList) results.results) {
        	databankPanel.getDatabank().add(group);
        }
	}

	@Override
	public void applySettings(FlexibleSettings s) {
		
	}

	@Override
	public void loadSettings(FlexibleSettings s) {
		
	}


	public void databankViewChanged()
	{
		databankPanel.getDatabankControlPanel().reloadListOfViews();
	}

}
