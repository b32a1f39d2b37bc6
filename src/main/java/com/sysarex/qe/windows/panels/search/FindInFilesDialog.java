package com.sysarex.qe.windows.panels.search;

import com.sysarex.lib.language.L;
import com.sysarex.qe.windows.panels.MainPanel;

import javax.swing.JFrame;

import org.fife.rsta.ui.search.FindDialog;
import org.fife.rsta.ui.search.SearchEvent;
import org.fife.ui.rtextarea.SearchContext;

/**
 * Find dialog that searches every file of the user code tree and lists the files found in the
 * Search tab. The text selected in the editor fills the search field.
 */
public class FindInFilesDialog extends FindDialog {

	private MainPanel mainPanel;

	public FindInFilesDialog(JFrame owner, MainPanel mainPanel) {
		super(owner, mainPanel);
		this.mainPanel = mainPanel;

		setTitle(L.t("Find in files"));
		// whole files are searched: no direction, wrapping or marking in an editor
		dirPanel.setVisible(false);
		wrapCheckBox.setVisible(false);
		markAllCheckBox.setVisible(false);
	}

	@Override
	protected void fireSearchEvent(SearchEvent.Type type, SearchContext context) {
		if (type != SearchEvent.Type.FIND) {
			return;
		}

		setVisible(false);
		new SearchInFiles().search(context, mainPanel.searchTable);
		mainPanel.selectSearchTab();
	}
}
