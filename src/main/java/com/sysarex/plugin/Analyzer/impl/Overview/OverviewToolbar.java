/*
 * Extends the analyzer toolbar with a labelled template combo and reports the combo's current item
 * to the panel. Any action it receives is forwarded as ACTION_OVERVIEW_CHANGED through
 * componentChanged.
 */
package com.sysarex.plugin.Analyzer.impl.Overview;

import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.OverviewTemplate;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class OverviewToolbar extends AnalyzerToolbarPanel implements ActionListener {

	public static final String ACTION_OVERVIEW_CHANGED = "OverviewChanged";
	
	private OverviewCmbx overviewCmbx;
	
	public OverviewToolbar(String panelName, String panelSqlKey) {

		super(panelName, panelSqlKey);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		super.componentChanged(ACTION_OVERVIEW_CHANGED);
	}
	
	public OverviewTemplate getSelectedTemplate() {		
		
		return (OverviewTemplate) overviewCmbx.getSelectedItem();		
	}
	
	@Override
	protected void initComponents() {

		super.initComponents();
		
		addSeparator();

		JLabel lblTemplates = new JLabel(L.t("Template ") );
		lblTemplates.setForeground(Color.BLACK);
		lblTemplates.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		// Built from the inherited taskName, so the combo's settings key and events belong to the
		// same task; getSelectedTemplate and reloadAvailableTemplates need this to have run first.
		overviewCmbx = new OverviewCmbx(taskName);
		
		add(lblTemplates);
		add(overviewCmbx);
	}
	
	public void reloadAvailableTemplates() {
		overviewCmbx.reloadAvailableTemplates();
	}
	
}
