/*
 * Builds a modal dialog owned by the main frame. Its centre is either a button that opens the
 * item's address or the item's HTML, and a Close button sits below.
 */
package com.sysarex.core.news;

import com.sysarex.core.gui.panels.HtmlPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Shows a news item: its text, or a button opening its page in the browser.
 */
public class SQNewsDialog extends JDialog {

	public SQNewsDialog(SQNewsInfo news) {
		super(MainApp.getFrame(), L.t("News"), true);

		if (news.isUrl) {
			JButton btnOpen = new JButton(news.text);
			btnOpen.addActionListener(e -> SQUtils.openUrlInDefaultWebBrowser(news.text, this));
			add(btnOpen, BorderLayout.CENTER);
		} else {
			add(new HtmlPanel(news.text), BorderLayout.CENTER);
		}

		JButton btnClose = new JButton(L.t("Close"));
		btnClose.addActionListener(e -> dispose());
		add(btnClose, BorderLayout.SOUTH);

		// A link needs only one button row, so its dialog is 120 pixels high instead of 350.
		setSize(500, news.isUrl ? 120 : 350);
		setLocationRelativeTo(getOwner());
	}
}
