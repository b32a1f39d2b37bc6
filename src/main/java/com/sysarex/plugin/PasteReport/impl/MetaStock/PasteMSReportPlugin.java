/*
 * Registers a paste-report plugin with the plugin framework through its annotations and links the
 * panel to the loader. getPanel creates a new PasteMSReportPanel and keeps it. load later reads
 * that panel, checks that a name and pasted text were given, and otherwise runs
 * PasteMSReportLoader, so getPanel must be called before load.
 */
package com.sysarex.plugin.PasteReport.impl.MetaStock;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.PasteReport.PasteReportData;
import com.sysarex.plugin.PasteReport.PasteReportPanel;
import com.sysarex.plugin.PasteReport.PasteReportPlugin;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Sample")
@Name(name = "Paste MetaStock Report")
@Category(name = "Pasters")
@License(text = "Starter + Pro")
@ShortDesc(text = "Paste MetaStock report loader")
@PluginImplementation
public class PasteMSReportPlugin implements PasteReportPlugin {
	
	public void init() {}

	/**
	 * Parent for the error dialogs; it stays null until setParentComponent is called, and
	 * JOptionPane then uses its default frame.
	 */
	private Component parentComponent = null;
	private PasteReportPanel panel;
	
	public String getProduct() {
		return "EAA";
	}

	public int getPreferredPosition() {
		return 2;
	}

	public void manageMenuToolbar(JMenuBar menu, JToolBar toolbar) {
	}

	public void changeEvent(String EventType, Object newValue) {
	}

	public String registerForChangeEvents() {
		return null;
	}

	@Override
	public PasteReportPanel getPanel() {
		// Each call replaces the stored panel, so load reads whichever panel was created last.
		panel = new PasteMSReportPanel();
		return panel;
	}

	@Override
	public String getName() {
		return "MetaStock Report";
	}

	@Override
	public void setParentComponent(Component parent) {
		this.parentComponent = parent;
	}

	@Override
	public SQResultsGroup load() throws Exception {
		PasteReportData pasteReportData = panel.getPasteReportData();
		// When the name or the pasted text is missing, the user sees an error dialog and load
		// returns null instead of throwing, so callers must treat null as an import that did not
		// happen.
		if (pasteReportData.getName().trim().equals("")) {
			JOptionPane.showMessageDialog(this.parentComponent,
					"You have to enter a EA report name!",
					"Import error", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		if (pasteReportData.getPastedData().trim().equals("")) {
			JOptionPane.showMessageDialog(this.parentComponent,
					"You have to paste some EA backtest data for import!",
					"Import error", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		PasteMSReportLoader loader = new PasteMSReportLoader();
		// Loader exceptions reach the caller with their prefixed message.
		return loader.load(pasteReportData);
	}
}
