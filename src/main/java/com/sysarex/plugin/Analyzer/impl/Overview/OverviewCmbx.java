/*
 * Keeps the chosen overview template per task in a combo whose model holds only the current
 * selection, while the popup shows every available template as a clickable screenshot panel. On
 * construction it loads the templates from the OverviewTemplates singleton and restores the last
 * choice from the settings database. Each selection writes the choice back under a task-specific
 * key and, when requested, broadcasts a task-prefixed property change so listeners can redraw.
 */
package com.sysarex.plugin.Analyzer.impl.Overview;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.snippets.OverviewTemplate;
import com.sysarex.plugin.Analyzer.AnalyzerTabProperty;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

public class OverviewCmbx extends ListComboBox {

	private String SQL_KEY = "Overview";
	private String taskName;
	private ArrayList<OverviewTemplate> availableTemplates = new ArrayList<>();

	public OverviewCmbx(String taskName) {

		this.taskName = taskName;
		// The key is made per task, so task "T1" reads and writes the setting "T1_Overview".
		SQL_KEY = taskName + "_" + SQL_KEY;

		setPreferredSize(new Dimension(130, 20));
		setEditable(false);
		setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		reloadAvailableTemplates();

		applySettings();
	}

	private void applySettings() {

		if (availableTemplates.isEmpty()) {
			return;
		}

		try {

			// try to load last setting

			String str = MainApp.getDb().getSetting(SQL_KEY);
			// The stored value is a template's simple class name, as written by loadSettings; an
			// exception in the lookup or selection makes the catch select the first template
			// without firing an event.
			OverviewTemplate sc = (OverviewTemplate) OverviewTemplates.getInstance().findClassByName(str);

			selectTemplateNoEvent(sc);

		} catch (Exception e) {

			// setting could not be loaded, use default

			this.selectTemplateNoEvent(availableTemplates.get(0));
		}
	}

	private void loadSettings(OverviewTemplate sc) {

		if (sc == null) {
			return;
		}

		MainApp.getDb().setSetting(SQL_KEY, sc.getClass().getSimpleName());
	}

	public int getPopupLocation() {
		return 3;
	}

	public PopupPanel createPopupComponent() {

		return new OverviewCmbxPopupPanel(availableTemplates, this);
	}

	public void selectTemplate(OverviewTemplate sc, boolean fireEvent) {

		// set selected template, optionally fire event

		removeAllItems();
		addItem(sc);

		this.setPopupVisible(false);

		// save selection to DB
		this.loadSettings(sc);

		// on combo selection, send global event
		if (fireEvent) {

			AnalyzerTabProperty evt = new AnalyzerTabProperty(OverviewTab.TAB_NAME, "OverviewTemplate", null);
			SQGlobalEvents.getInstance().callChangeEvent(SQGlobalEventMsg.addPrefix("AnalyzerTabPropertyChanged", taskName), evt);
		}
	}

	public void selectTemplate(OverviewTemplate sc) {
		selectTemplate(sc, true);
	}

	public void selectTemplateNoEvent(OverviewTemplate sc) {
		selectTemplate(sc, false);
	}

	public void reloadAvailableTemplates() {

		// Captured before the list is replaced so the current choice survives the reload; it is
		// reselected without an event, so no redraw is triggered.
		OverviewTemplate selected = (OverviewTemplate) getSelectedItem();

		OverviewTemplates.getInstance().loadAvailableClasses();
		availableTemplates = OverviewTemplates.getInstance().getAvailableClasses();

		if (selected != null) {
			selectTemplateNoEvent(selected);
		}
	}
}
