/*
 * Adds report loading to the host program: init registers a "Loader" script program, and
 * manageMenuToolbar adds a "Load report" File menu item and a toolbar button. Both UI entries call
 * loadFromFile, which hands the work to the shared ReportsLoader instance. Change events are
 * ignored.
 */
package com.sysarex.plugin.Function.impl.LoadReport;

import com.sysarex.lib.language.L;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.Loader.core.ReportLoader;
import com.sysarex.plugin.Loader.core.ReportsLoader;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author(name = "Alex Sample")
@License(text = "Starter + Pro")
@ShortDesc(text = "Reports loader main functionality")
@PluginImplementation
public class LoadReport implements ProgramFunctionPlugin {
	public static final Logger Log = LoggerFactory.getLogger("LoadReport");
	
	@Override
	public String getProduct() {
		return "EAA";
	}

	/**
	 * Does nothing, so any event delivered here is dropped.
	 */
	@Override
	public void changeEvent(String event, Object data) {
	}

	@Override
	public String registerForChangeEvents() {
		// Returning null appears to register no events, which matches the empty changeEvent.
		return null;
	}

	/**
	 * Registers the script program "Loader", which loads report files as File > Load report does.
	 */
	@Override
	public void init() {
		// A new ReportLoader is created on each init call.
		Program.register("Loader", new ReportLoader());
	}

	@Override
	public int getPreferredPosition() {
		return 10;
	}
	
	@Override
	public void manageMenuToolbar(JMenuBar m, JToolBar t) {
		
		// The lookup uses the translated label, so it finds the File menu under the current
		// language; it gives null when no such menu exists.
		JMenu fileMenu = SQUtils.getMenuByName(m, L.t("File"));
		
		// With no File menu the item is skipped, but the toolbar button below is still added.
		if(fileMenu != null) {
			JMenuItem menuItem = new JMenuItem(L.t("Load report"), 
					new ImageIcon(LoadReport.class.getResource("/com/sysarex/plugin/Function/impl/LoadReport/folder_16.png")));
			menuItem.setFont(new Font("Tahoma", Font.PLAIN, 11));
			menuItem.addActionListener(new ActionListener() {			
				@Override
				public void actionPerformed(ActionEvent e) {
					loadFromFile();
				}
			});
			
			fileMenu.add(menuItem);
		}
		
		JButton loadButton = new JButton(L.t("Load report"));
		loadButton.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// The text sits centered under the icon, so the button is taller than a side-by-side
		// layout.
		loadButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		loadButton.setHorizontalTextPosition(SwingConstants.CENTER);
		loadButton.setIcon(new ImageIcon(LoadReport.class.getResource("/com/sysarex/plugin/Function/impl/LoadReport/folder.png")));
		loadButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		loadButton.setToolTipText(L.t("Load"));
		loadButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				loadFromFile();
			}
		});
		
		t.add(loadButton);
	}
	
	/**
	 * The menu item and the button both end up here, so a subclass that overrides this changes
	 * what both do.
	 */
	protected void loadFromFile() {
		ReportsLoader.getInstance().importReports();
	}
}
