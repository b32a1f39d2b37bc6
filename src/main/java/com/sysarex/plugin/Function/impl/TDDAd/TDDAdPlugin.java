/*
 * Adds a clickable image to the host application's toolbar; clicking it opens a fixed web page in
 * the default browser, with the main frame as parent window. All work happens in
 * manageMenuToolbar, while the lifecycle and change-event hooks do nothing.
 */
package com.sysarex.plugin.Function.impl.TDDAd;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Mandatory;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Example")
@License(text = "Free")
@ShortDesc(text = "Ad")
@Mandatory(true)
@Category(name="Ad")
@PluginImplementation
public class TDDAdPlugin implements ProgramFunctionPlugin {
	
	public String getProduct() {
		return "TDD";
	}
	
	@Override
	public void init() {
	}
	
	@Override
	public void changeEvent(String command, Object param) {
	}

	@Override
	public String registerForChangeEvents() {
		// Null asks for no change-event subscription, which matches the empty changeEvent handler
		// above.
		return null;
	}

	@Override
	public int getPreferredPosition() {
		return 100;
	}


	@Override
	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {

		// The separator goes in first so the image sits apart from toolbar items already present.
		SQUtils.addSeparator(toolBar);
		// The image is loaded from the classpath by absolute path, so it must be packaged beside
		// this class.
		JLabel lblAd = new JLabel(new ImageIcon(TDDAdPlugin.class.getResource("/com/sysarex/plugin/Function/impl/TDDAd/qdm.gif")));
		// A hand cursor marks the label as clickable, since a plain JLabel has no click behaviour
		// of its own.
		lblAd.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblAd.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// Runs on each completed click, meaning a press and release at one spot.
				SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example/licenses/d?code=tdd2qdm", MainApp.getFrame());
			}
		});
		// Only the toolbar changes here; the menu bar is left untouched.
		toolBar.add(lblAd);

	}

}
