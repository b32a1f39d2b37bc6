package com.sysarex.plugin.PasteReport.impl.MT4Report;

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

/**
 * MT4 report paste loader plugin
 */
@Author(name = "Alex Sample")
@Name(name = "Paste MT4 Report")
@Category(name = "Pasters")
@License(text = "Starter + Pro")
@ShortDesc(text = "Paste MT4 report loader")
@PluginImplementation
public class PasteMT4ReportPlugin implements PasteReportPlugin {
	
	private Component parentComponent = null;
	
	/**
	 * Set only by getPanel and read by load, so getPanel has to be called before load.
	 */
	private PasteReportPanel panel;

	/**
	 * Returns product for which this plugin can be used
	 */
	public String getProduct() {
		return "EAA";
	}

	/**
	 * Can be used to change position of plugin in combo box
	 */
	public int getPreferredPosition() {
		return 1;
	}

	/**
	 * Loader doesn't use any menu, it could add it's main menu to menubar 
	 */
	public void manageMenuToolbar(JMenuBar mainMenuBar, JToolBar toolbar) {
		// no menu required here
	}

	public String registerForChangeEvents() {
		// we don't care about changes :)
		return null;
	}

	/**
	 * Loader doesn't care either
	 */
	public void changeEvent(String event, Object o) {
		// we don't care about changes here :)
	}

	public void init() {
		// nothing to prepare
	}

	@Override
	public PasteReportPanel getPanel() {
		// return MT4 report panel
		panel = new PasteMT4ReportPanel();
		return panel;
	}


	@Override
	public String getName() {
		return "MT4 Report";
	}
	
	/**
	 * Sets parent of GUI component
	 */
	@Override
	public void setParentComponent(Component component) {
		this.parentComponent = component;
	}

	@Override
	public SQResultsGroup load() throws Exception {

		PasteReportData data = this.panel.getPasteReportData();
		
		// Returning null means the import was stopped after the user saw the message. The check
		// goes through trim because the loader needs a non-empty name.
		if (data.getName().trim().equals("")) {
			JOptionPane.showMessageDialog(this.parentComponent, "You have to enter a EA report name!", "Import error", JOptionPane.ERROR_MESSAGE);	
			return null;
		}

		// Pasted data is already trimmed by the panel, so whitespace-only input also stops here.
		if (data.getPastedData().trim().equals("")) {
			JOptionPane.showMessageDialog(this.parentComponent, "You have to paste some EA backtest data for import!", "Import error", JOptionPane.ERROR_MESSAGE);	
			return null;
		}

		PasteMT4ReportLoader loader = new PasteMT4ReportLoader();
		return loader.load(data);
	}
	
		
}
