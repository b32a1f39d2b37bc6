/*
 * Adds a toolbar button that cycles the profit/loss display unit through $, pips and % on each
 * click. manageMenuToolbar loads three icons and builds the button, and the button's mouse
 * listener calls updateResultsType. That method advances the unit held in resultsPLType, swaps the
 * icon to match, stores the unit as the application value "ResultsPlType" and fires a global
 * "ResultTypeChange" event carrying it. manageMenuToolbar must run before any click, since it
 * creates the button and icons that updateResultsType uses.
 */
package com.sysarex.plugin.Function.impl.SwitchResultType;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PluginImplementation
@Author(name = "Alex Sample")         
@License(text = "Starter + Pro")
@ShortDesc(text = "Result type switcher")
public class SwitchResultType implements ProgramFunctionPlugin {

    public static final Logger Log = LoggerFactory.getLogger("SwitchResultType");


	private String resultsPLType = "$";                                     // current P/L display unit: $, pips or %

    /**
     * Created only in manageMenuToolbar, so it stays null until that method has run.
     */
    private JButton iconResultsPLType;

	/**
	 * One icon per unit; updateResultsType shows the icon that matches the unit it has just
	 * switched to.
	 */
	private ImageIcon imgResultsMoney;
	private ImageIcon imgResultsPips;
	private ImageIcon imgResultsPct;

    public SwitchResultType() {
    }

	@Override
	public String getProduct() {
		return "EAA";
	}

	@Override
	public void init() {

    }


    @Override
    public int getPreferredPosition() {
        return 30;
    }

	/****************************************************************************
	 *
     * ProgramFunctionPlugin
     *
	 ****************************************************************************/

	@Override
	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolbar) {


        SQUtils.addSeparator(toolbar);
	

        imgResultsMoney = new ImageIcon(SwitchResultType.class.getResource("/com/sysarex/plugin/Function/impl/SwitchResultType/icon_results_money.gif"));
        imgResultsPips = new ImageIcon(SwitchResultType.class.getResource("/com/sysarex/plugin/Function/impl/SwitchResultType/icon_results_pips.gif"));
        imgResultsPct = new ImageIcon(SwitchResultType.class.getResource("/com/sysarex/plugin/Function/impl/SwitchResultType/icon_results_percent.gif"));

        // button cycling P/L display between $, pips and %
        iconResultsPLType = new JButton(L.t("Results in"));
        iconResultsPLType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        iconResultsPLType.setVerticalTextPosition(SwingConstants.BOTTOM);
        iconResultsPLType.setHorizontalTextPosition(SwingConstants.CENTER);
        // The money icon matches the initial "$" value of resultsPLType, so the icon and the state
        // agree before the first click.
        iconResultsPLType.setIcon(imgResultsMoney);
        iconResultsPLType.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Only mouse clicks reach mouseClicked, so pressing the focused button with the keyboard
        // does not change the unit.
        iconResultsPLType.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                updateResultsType();               
            }
        });
        toolbar.add(iconResultsPLType);		
		toolbar.addSeparator();       
	}
	

	@Override
	public String registerForChangeEvents() {
		return null;
	}

	@Override
	public void changeEvent(String id, Object _data) {

	}
    
	/****************************************************************************
	 *
     * Internal methods
     *
	 ****************************************************************************/  

	
	
    protected void updateResultsType() {
        // Cycle order is "$" to "pips" to "%" and back to "$". For example, two clicks from the
        // start give "%". Any unexpected value falls into the final branch and resets to "$".
        if (resultsPLType.equals("$")) {
            iconResultsPLType.setIcon(imgResultsPips);
            resultsPLType = "pips";
        } else if (resultsPLType.equals("pips")) {
            iconResultsPLType.setIcon(imgResultsPct);
            resultsPLType = "%";
        } else {
            iconResultsPLType.setIcon(imgResultsMoney);
            resultsPLType = "$";
        }
        
        // The new unit is published twice, first as a stored application value and then as the
        // data of the change event.
        MainApp.setValue("ResultsPlType", resultsPLType);
		SQGlobalEvents.getInstance().callChangeEvent("ResultTypeChange",resultsPLType);
    }


}
