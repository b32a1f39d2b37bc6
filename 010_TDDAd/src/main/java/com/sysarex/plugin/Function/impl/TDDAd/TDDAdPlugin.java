/*
 * Adds a clickable image to the application's toolbar: after a separator, a label showing a
 * bundled image opens a fixed web page in the default browser when clicked. The menu bar is left
 * unchanged, change events are ignored and init does nothing, so the toolbar call holds all the
 * plugin's behavior.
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

@Author(name = "Plugin Author")
@License(text = "Free")
@ShortDesc(text = "Ad")
@Mandatory(value = true)
@Category(name = "Ad")
@PluginImplementation
public class TDDAdPlugin implements ProgramFunctionPlugin {

	@Override
	public String getProduct() {
		return "TDD";
	}
	
	@Override
	public void changeEvent(String eventName, Object value) {
	}

	@Override
	public String registerForChangeEvents() {
		return null;
	}

    @Override
    public int getPreferredPosition() {
    	return 100;
    }

    @Override
	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
			// The separator sets the image apart from toolbar items added earlier.
			SQUtils.addSeparator(toolBar);	
			
	    	// The image is read from the classpath, beside this class's package.
	    	JLabel lbl = new JLabel(new ImageIcon(TDDAdPlugin.class.getResource("/com/sysarex/plugin/Function/impl/TDDAd/autotrading_academy.png")));
	    	// A JLabel has no button behavior, so the hand cursor is the only hint that it can be
	    	// clicked.
	    	lbl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			lbl.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					SQUtils.openUrlInDefaultWebBrowser("http://www.vendor.example/licenses/d?code=tddaab", MainApp.getFrame());
				}
		    });
	    	// Added last, so the label sits after the separator at the end of the toolbar.
	    	toolBar.add(lbl);
	}

	@Override
	public void init() {
	}
}
