package com.sysarex.core.gui.tables.databank;

import com.sysarex.core.databanks.DatabankResults;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Buttons over a databank table: tick all / none, delete the ticked results.
 */
public class DatabankControlPanel extends JPanel {

	private final Databank databank;

	public DatabankControlPanel(Databank databank) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
		this.databank = databank;

		addButton(L.t("Select all"), () -> databank.selectAll(true));
		addButton(L.t("Select none"), () -> databank.selectAll(false));
		addButton(L.t("Delete selected"), this::deleteSelected);
	}

	private void addButton(String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		add(button);
	}

	private void deleteSelected() {
		for (SQResultsGroup result : databank.getSelectedResults())
			databank.delete(result);
		SQGlobalEvents.getInstance().callChangeEvent("DatabankResultsDeleted", new DatabankResults(databank.getName()));
	}

	/**
	 * Re-reads the table after the databank views changed. The columns are fixed until views are
	 * wired into DatabankTable.
	 */
	public void reloadListOfViews() {
		databank.getDatabankTable().refresh();
	}
}
