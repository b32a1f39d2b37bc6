/*
 * Adds a "Settings" button to the host's main toolbar that opens the options dialog. The host
 * passes its menu bar and toolbar to manageMenuToolbar, and only the toolbar is changed. Each
 * click runs showPanel, which builds a new OptionsDialog and shows it. Because the dialog is
 * modal, showPanel blocks until it closes.
 */
package com.sysarex.plugin.Function.impl.TDDOptions;

import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author( name = "Alex Sample" )
@License( text = "Free" )
@ShortDesc( text = "Options configuration dialog" )
@PluginImplementation
public class TDDOptionsPlugin implements ProgramFunctionPlugin {

	public String getProduct() {
		return "TDD";
	}

	/**
	 * The body is empty, so any change event the host delivers has no effect here.
	 */
	public void changeEvent(String eventType, Object parameters) {
	}

	public String registerForChangeEvents() {
		return null;
	}

	public int getPreferredPosition() {
		return 10;
	}

	protected void showPanel() {
		// A new dialog on every click makes it load the stored setting again, so it never shows a
		// value left over from an earlier dialog.
		OptionsDialog dlg = new OptionsDialog();
		dlg.setVisible(true);
	}

	public void manageMenuToolbar(JMenuBar mainMenu, JToolBar mainToolbar) {
		final JButton button = new JButton("Settings");
		// A style of 0 means a plain font at size 11.
		button.setFont(new Font("Arial Unicode MS", 0, 11));
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setIcon(new ImageIcon(TDDOptionsPlugin.class.getResource("/com/sysarex/plugin/Function/impl/TDDOptions/icon_settings.gif")));
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPanel();
			}
		});
		mainToolbar.add(button);
	}

	/**
	 * The body is empty, so creating this plugin sets up no state.
	 */
	public void init() {

	}
}
