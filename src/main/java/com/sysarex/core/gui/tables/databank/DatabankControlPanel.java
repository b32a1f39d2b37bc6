/*
 * Builds a left-aligned bar with a view combo and buttons that act on the results ticked in the
 * databank's table. Each button wraps a Runnable through addButton. Delete, save and both exports
 * read databank.getSelectedResults(). Save and export first ask for a folder through chooseFolder,
 * and a null folder stops them. The combo's listener pushes the chosen TableView into the
 * databank's table. reloadListOfViews detaches that listener while refilling the combo, then calls
 * it once by hand, and the constructor ends with this reload so the table gets a view as soon as
 * the panel exists.
 */
package com.sysarex.core.gui.tables.databank;

import com.sysarex.core.databanks.DatabankResults;
import com.sysarex.core.gui.panels.FolderChooser;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.core.gui.tables.databank.manageViews.DatabankViews;
import com.sysarex.core.gui.tables.databank.manageViews.ManageViewsPanel;
import com.sysarex.core.gui.windows.common.ClosingWindowListener;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.files.RecentFilesAndPaths;
import com.sysarex.lib.files.SaveFilesTask;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.lib.webReport.WebReportsTask;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Bar over a databank table: the view of the table, tick all / none, delete, save or export (HTML, PDF)
 * the ticked results.
 */
public class DatabankControlPanel extends JPanel {

	private final Databank databank;
	private final JComboBox<TableView> cmbView = new JComboBox<TableView>();
	private final ActionListener viewChanged;

	public DatabankControlPanel(Databank databank) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
		this.databank = databank;

		add(new JLabel(L.t("View")));
		add(cmbView);
		addButton(L.t("Manage views"), this::manageViews);
		addButton(L.t("Select all"), () -> databank.selectAll(true));
		addButton(L.t("Select none"), () -> databank.selectAll(false));
		addButton(L.t("Delete selected"), this::deleteSelected);
		addButton(L.t("Save selected"), this::saveSelected);
		addButton(L.t("Export HTML"), () -> exportSelected(RecentFilesAndPaths.HTML_REPORTS, WebReportsTask.FORMAT_HTML));
		addButton(L.t("Export PDF"), () -> exportSelected(RecentFilesAndPaths.PDF_REPORTS, WebReportsTask.FORMAT_PDF));

		// Must be assigned before the reloadListOfViews call on the next line, which removes,
		// re-adds and directly invokes this listener.
		viewChanged = e -> databank.getDatabankTable().setView((TableView) cmbView.getSelectedItem());
		reloadListOfViews();
	}

	private void addButton(String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		add(button);
	}

	private void deleteSelected() {
		// One result is deleted at a time; a single DatabankResultsDeleted event naming the
		// databank follows the loop for the whole batch.
		for (SQResultsGroup result : databank.getSelectedResults())
			databank.delete(result);
		SQGlobalEvents.getInstance().callChangeEvent("DatabankResultsDeleted", new DatabankResults(databank.getName()));
	}

	private void saveSelected() {
		String dir = chooseFolder(RecentFilesAndPaths.SAVE_REPORT);
		// A null folder means the chooser was not approved, and nothing is saved.
		if (dir != null)
			new SaveFilesTask(databank.getSelectedResults(), dir, "").save();
	}

	/** The reports are in the P/L type the table shows. */
	private void exportSelected(String folderType, int format) {
		String dir = chooseFolder(folderType);
		if (dir != null)
			new WebReportsTask(databank.getSelectedResults(), dir, "", databank.getDatabankTable().getPlType()).save(format);
	}

	/**
	 * The chooser starts in the folder last used for the type and remembers the chosen one; null when cancelled.
	 */
	private String chooseFolder(String folderType) {
		FolderChooser fc = new FolderChooser(RecentFilesAndPaths.getPath(folderType));
		fc.setDialogTitle(L.t("Select directory"));
		// Any answer other than approve, such as cancel or closing the chooser, yields null.
		if (fc.showSaveDialog(MainApp.getFrame()) != FolderChooser.APPROVE_OPTION)
			return null;
		String dir = fc.getSelectedFile().getAbsolutePath();
		// Stored under the same type key it was read from, so the next chooser for that type opens
		// here; saving, HTML export and PDF export each use their own key.
		RecentFilesAndPaths.savePath(folderType, dir);
		return dir;
	}

	/** Every databank panel reloads its views when the dialog closes ("DatabankViewsChanged"). */
	private void manageViews() {
		try {
			// The panel starts on the view currently chosen in the combo.
			ManageViewsPanel panel = new ManageViewsPanel(databank, DatabankViews.getInstance(), (TableView) cmbView.getSelectedItem());
			// The true flag makes the dialog modal, so setVisible below returns only after the
			// dialog closes.
			JCommonDialog dialog = new JCommonDialog(panel, MainApp.getFrame(), true, L.t("Manage databank views"), 810, 420);
			dialog.addWindowListener(new ClosingWindowListener("DatabankViewsChanged", dialog));
			dialog.setVisible(true);
		} catch (Exception e) {
			// A failure while building or showing the dialog is reported in a dialog instead of
			// propagating out of the button handler.
			SQUtils.showExceptionDialog(e);
		}
	}

	/**
	 * Refills the view list (the same view by name stays chosen) and shows the chosen view.
	 */
	public void reloadListOfViews() {
		cmbView.removeActionListener(viewChanged);
		// Read before removeAllItems clears the selection. Matching is by name, so the choice
		// survives even when the reloaded list holds different objects with the same name.
		TableView active = (TableView) cmbView.getSelectedItem();

		cmbView.removeAllItems();
		for (TableView view : DatabankViews.getInstance().getAvailableViews()) {
			cmbView.addItem(view);
			// With no earlier choice or no name match, the combo keeps the item it selected when
			// the first item was added.
			if (active != null && active.name.equals(view.name))
				cmbView.setSelectedItem(view);
		}

		cmbView.addActionListener(viewChanged);
		// Called by hand because the listener was off during the refill; the null event is never
		// read by the listener. Example: views A and B with B chosen; after the reload B is chosen
		// again, and the table is set to B once.
		viewChanged.actionPerformed(null);
	}
}
