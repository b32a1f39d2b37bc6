/*
 * Swaps which of its two sub-panels fills the centre of the task panel: a rules panel, or a
 * settings panel for results that already carry What If settings. load picks between them based on
 * the inherited strategyResult, and the settings calls are passed on to the rules panel.
 */
package com.sysarex.plugin.Main.impl.WhatIf;

import com.sysarex.core.gui.panels.TaskPanelEAA;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class WhatIfPanel extends TaskPanelEAA {

    private WhatIfRulesPanel rulesPanel = null;
    private WhatIfSettingsPanel settingsPanel = null;

    public WhatIfPanel(String taskName) {
        super(taskName);

        this.rulesPanel = new WhatIfRulesPanel(this);
        this.settingsPanel = new WhatIfSettingsPanel(this);

        addPanel(rulesPanel);
    }

    /*
     * adding and setting panels
     */
    private void addPanel(JPanel p) {
        this.invalidate();

        // The cast assumes the inherited layout is a BorderLayout, and removing the current centre
        // component keeps exactly one sub-panel shown.
        Component c = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
        if(c != null) {
            remove(c);
        }

        add(p, BorderLayout.CENTER);
        // Revalidate and repaint make the swap visible at once.
        this.revalidate();
        this.repaint();
    }

    public void load() {
        if (strategyResult == null) {
            reset();
        } else {
            // A result holding "WhatIfSettings" shows the settings panel, filled by print() before
            // it is added.
            if (strategyResult.get("WhatIfSettings") != null) {
                settingsPanel.print();
                addPanel(settingsPanel);
            } else {
                addPanel(rulesPanel);
            }
        }
    }

    public void reset() {
        addPanel(rulesPanel);
    }

    public void initForNewResult() {
        addPanel(rulesPanel);
    }

    public void reloadCustomClasses()
    {
        rulesPanel.reloadCustomRules();
    }

    public void applySettings() { rulesPanel.applySettings(); }

    public void loadSettings() {
        rulesPanel.loadSettings();
    }

}
