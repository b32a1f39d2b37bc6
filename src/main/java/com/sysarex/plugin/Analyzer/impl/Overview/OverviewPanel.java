/*
 * Shows the selected overview template rendered as XHTML for the current strategy result, under a
 * toolbar that holds the template combo. load picks one of three outputs: a placeholder when the
 * toolbar has no template, a notice when no report is set, or the HTML the template draws from the
 * result, the symbol and a stats combination built from the toolbar's direction. Rendering errors
 * are logged and shown in the page instead of propagating.
 */
package com.sysarex.plugin.Analyzer.impl.Overview;

import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.snippets.OverviewTemplate;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;

import java.awt.BorderLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler;
import org.xhtmlrenderer.swing.ScalableXHTMLPanel;

public class OverviewPanel extends AnalyzerTabPanel {

	public static final Logger Log = LoggerFactory.getLogger("OverviewPanel");

	
	private ScalableXHTMLPanel panel;

	private String NO_TEMPLATE_FOUND = "<html><body>No template found.</body></html>";
	
	public OverviewPanel(String taskName) {
		
		super(taskName);
		setLayout(new BorderLayout(0, 0));
		try {
			
			panel = new ScalableXHTMLPanel();
			panel.setCenteredPagedView(true);
		    panel.getSharedContext().getTextRenderer().setSmoothingThreshold(3);
			panel.setDocumentFromString(NO_TEMPLATE_FOUND, "", new XhtmlNamespaceHandler());
			add(new FSScrollPane(panel), BorderLayout.CENTER);
			
			// toolbar is the inherited field; load and reloadCustomClasses cast it back to
			// OverviewToolbar, so it must stay of that type.
			toolbar = new OverviewToolbar(taskName, OverviewTab.TAB_NAME);
			add(toolbar, BorderLayout.NORTH);
			
		} catch (Exception e) {

			e.printStackTrace();
		} 
	}
	
	// content
	// ==================================================================
	
	@Override
	public void load() {

		OverviewTemplate t = ((OverviewToolbar)toolbar).getSelectedTemplate();
		if (t == null) {

			panel.setDocumentFromString(NO_TEMPLATE_FOUND, "", new XhtmlNamespaceHandler());			
		
		} else if (strategyResult == null) {
			
			panel.setDocumentFromString("<html><body>No report selected</body></html>", "", new XhtmlNamespaceHandler());
		
		} else {
		
			try {

				StatsTypeCombination stats = new StatsTypeCombination(toolbar.getDirection(), getResultPLType(), "All");
						
				panel.setDocumentFromString(
						t.drawValues(strategyResult, toolbar.getSymbol(), stats),
						"", 
						new XhtmlNamespaceHandler());

			} catch (Exception e) {
				
				Log.error("Exc.", e);
				panel.setDocumentFromString(
						"<html><body>Failed to create the Overview. Reason: " + String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</body></html>",
						"", 
						new XhtmlNamespaceHandler());
			}
		}
	}
	
	@Override
	public void refresh() {
	}

	public void reloadCustomClasses() {
	
		((OverviewToolbar)toolbar).reloadAvailableTemplates();
	}
}
