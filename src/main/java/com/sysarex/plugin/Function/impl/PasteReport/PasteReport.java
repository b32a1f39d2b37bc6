/*
 * Adds a "Paste report" entry to the File menu, when that menu exists, and a "Paste report" button
 * to the toolbar. Both actions open the paste-report dialog through loadFromPaste. The other
 * plugin hooks return fixed values or do nothing, so the class keeps no state beyond its logger.
 */
package com.sysarex.plugin.Function.impl.PasteReport;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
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

@Author(name="Jane Doe")
@License(text="Starter + Pro")
@ShortDesc(text="Paste report main functionality")
@PluginImplementation
public class PasteReport implements ProgramFunctionPlugin {

    public static final Logger Log = LoggerFactory.getLogger("PasteReport");

    public PasteReport() {
    }

    public String getProduct() {
        return "EAA";
    }

    public void init() {
    }

    public void changeEvent(String id, Object obj) {
    }
    
    /**
     * Returns null, so no event id is supplied, and changeEvent above ignores whatever it
     * receives.
     */
    public String registerForChangeEvents() {
        return null;
    }
    
    /**
     * Fixed value that this plugin reports to the host through getPreferredPosition.
     */
    public int getPreferredPosition() {
        return 20;
    }

    @Override
    public void manageMenuToolbar(final JMenuBar menuBar, final JToolBar toolbar) {

        // paste report options
        JMenu menu = SQUtils.getMenuByName(menuBar, L.t("File"));
        // The menu is looked up by its translated name, so if no menu matches, only the toolbar
        // button below is added.
        if (menu != null) {
            
            JMenuItem tmi = new JMenuItem(L.t("Paste report"), new ImageIcon(PasteReport.class.getResource("/com/sysarex/plugin/Function/impl/PasteReport/paste_16.png")));
            tmi.setFont(new Font("Tahoma", Font.PLAIN, 11));
            tmi.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The menu item and the toolbar button both call loadFromPaste, so they behave
                    // the same.
                    loadFromPaste();
                }}); 
            menu.add(tmi);
        }
        
        
        // toolbar options
		JButton tButton = new JButton(L.t("Paste report"));
		tButton.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Places the label under the icon, centred, which suits a toolbar button.
		tButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		tButton.setHorizontalTextPosition(SwingConstants.CENTER);
        tButton.setIcon(new ImageIcon(PasteReport.class.getResource("/com/sysarex/plugin/Function/impl/PasteReport/paste.png")));
		tButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		tButton.setToolTipText(L.t("Load"));
		tButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {  
				loadFromPaste();
			}
		});
		toolbar.add(tButton);
		
		// Separates this button from whatever the host adds to the toolbar next.
		toolbar.addSeparator();        	        
    }


    /**
     * A new dialog is built each time, so its tabs are filled from a fresh plugin lookup. It is
     * positioned on the main frame before it is shown, and because the dialog makes itself modal,
     * setVisible returns only after it closes.
     */
    protected void loadFromPaste() {
        PasteReportDialog dlg = new PasteReportDialog();
        dlg.setLocationRelativeTo(MainApp.getFrame());
        dlg.setVisible(true);
    }
}
