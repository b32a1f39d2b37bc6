/*
 * Toolbar base for analyzer tabs, with a symbol combo box and a direction toggle group, each keyed
 * by an AnalyzerTabProperty key and reporting to this panel as its listener. When a control
 * changes, componentChanged reads that control's current value and broadcasts it as an
 * AnalyzerTabPropertyChanged event prefixed with the task name, the same name
 * AnalyzerTabPluginClass registers for. Properties coming back from other tabs are applied through
 * toolbarPropertyChanged. initForNewResult rebuilds the symbol list from each new result while
 * keeping the current choice.
 */
package com.sysarex.plugin.Analyzer;

import com.sysarex.gui.components.controls.SQComboBox;
import com.sysarex.gui.components.controls.SQComponentListener;
import com.sysarex.gui.components.controls.SQToggleGroup;
import com.sysarex.lib.comparators.SymbolsComparator;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.WrapLayout;

public abstract class AnalyzerToolbarPanel extends JToolBar implements SQComponentListener
{
    protected SQResultsGroup strategyResult = null;

    protected SQComboBox dataCmb = null;
    protected SQToggleGroup directionSwitch = null;

    protected String tabName = null;
    protected String taskName = null;



    /**
     * The fields are set before initComponents runs, and a subclass that overrides initComponents
     * runs it from this constructor, before the subclass's own field initializers have executed.
     */
    public AnalyzerToolbarPanel(String taskName, String tabName) {
        this.tabName = tabName;
        this.taskName = taskName;

        initComponents();
    }

    protected void initComponents() {
        setRollover(true);
        setFloatable(false);
        setBorder(new EmptyBorder(0, 8, 0, 0));
        setLayout(new WrapLayout(FlowLayout.LEFT, 0, 0));

        putClientProperty("Synthetica.opaque", Boolean.FALSE);

        // data select
        JLabel dataLbl = new JLabel(L.t("Data"));
        dataLbl.setBorder(new EmptyBorder(2, 0, 2, 6));
        dataLbl.setForeground(Color.BLACK);
        dataLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        dataLbl.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        add(dataLbl);
        // Passing this as listener routes the combo box's changes to componentChanged under the
        // KEY_DATA action command.
        dataCmb = new SQComboBox(AnalyzerTabProperty.KEY_DATA, this);
        add(dataCmb);
        addSeparator();

        // direction switch
        directionSwitch = new SQToggleGroup(AnalyzerTabProperty.KEY_DIRECTION, L.t("Direction"), this);
        directionSwitch.add("All", L.t("Both sides"), new ImageIcon(this.getClass().getResource("/com/sysarex/plugin/Analyzer/direction_both.png")));
        directionSwitch.add("Long", L.t("Long"), new ImageIcon(this.getClass().getResource("/com/sysarex/plugin/Analyzer/direction_long.png")));
        directionSwitch.add("Short", L.t("Short"), new ImageIcon(this.getClass().getResource("/com/sysarex/plugin/Analyzer/direction_short.png")));
        // Rendering happens after all three options are added, so the buttons are placed on this
        // toolbar in the order they were added.
        directionSwitch.render(this);
    }

    public void setResult(SQResultsGroup result) {
        this.strategyResult = result;
    }

    public String getSymbol() {
        return (String) dataCmb.getSelectedValue();
    }

    public String getDirection() {
        return directionSwitch.getSelected();
    }

    /**
     * Maps an action command to its control's current value; an unknown key, or a control that has
     * not been created yet, gives null.
     */
    public Object getValueByActionKey(String actionCommand) {
        if (actionCommand.equals(AnalyzerTabProperty.KEY_DATA) && dataCmb != null)
            return (String) getSymbol();

        if (actionCommand.equals(AnalyzerTabProperty.KEY_DIRECTION) && directionSwitch != null)
            return directionSwitch.getSelected();

        return null;
    }

    /**
     * Applies a property broadcast from another tab. Keys other than data and direction are
     * ignored, and value must be non-null because toString is called on it.
     */
    public void toolbarPropertyChanged(AnalyzerTabProperty property) {
        if (property.key.equals(AnalyzerTabProperty.KEY_DATA) && dataCmb != null)
            dataCmb.setSelectedNoEvent(property.value.toString());
        else if (property.key.equals(AnalyzerTabProperty.KEY_DIRECTION) && directionSwitch != null)
            directionSwitch.setSelectedNoEvent(property.value.toString());
    }

    // function can be overriden, but super must be called
    public void initForNewResult(SQResultsGroup result) {
        if (result == null)  {
            dataCmb.removeAllItemsNoEvent();
            return;
        }

        // a sorted copy: the result's own key list keeps the loader's order
        ArrayList<String> symbols = new ArrayList<String>(result.getResultKeysList());
        Collections.sort(symbols, new SymbolsComparator());

        // The selection must be read before removeAllItemsNoEvent clears the items, or the
        // previous choice would be lost.
        String symbol = dataCmb.getSelectedValue();
        dataCmb.removeAllItemsNoEvent();
        for(String sym: symbols)
            dataCmb.addItemNoEvent(sym);

        if (symbol != null)
            dataCmb.setSelectedNoEvent(symbol);
    }

    /**
     * Every control funnels into this one method. The property carries this toolbar's tabName, so
     * receivers can tell their own changes apart from other tabs'.
     */
    public void componentChanged(String actionCommand) {
        // we have to call here manually for every component
        Object value = getValueByActionKey(actionCommand);
        AnalyzerTabProperty property = new AnalyzerTabProperty(tabName, actionCommand, value);
        SQGlobalEvents.getInstance().callChangeEvent(SQGlobalEventMsg.addPrefix("AnalyzerTabPropertyChanged", taskName), property);
    }
}
