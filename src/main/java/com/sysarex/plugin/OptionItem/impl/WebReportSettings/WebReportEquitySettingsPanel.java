/*
 * Shows a fixed informational label on the Equity tab using absolute positioning; it holds no
 * settings, and the enclosing settings panel neither reads from it nor writes to it.
 */
package com.sysarex.plugin.OptionItem.impl.WebReportSettings;

import com.sysarex.lib.language.L;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WebReportEquitySettingsPanel extends JPanel {

    public WebReportEquitySettingsPanel() {
        initComponents();
    }

    private void initComponents() {
        setBackground(Color.WHITE);
        // With no layout manager, the label appears only because of the bounds set on it below.
        setLayout(null);
        JLabel lblWillBeGenerated = new JLabel(L.t("Equity will be generated with same settings as in the program."));
        lblWillBeGenerated.setVerticalAlignment(SwingConstants.TOP);
        lblWillBeGenerated.setHorizontalAlignment(SwingConstants.LEFT);
        lblWillBeGenerated.setBounds(10, 11, 430, 21);
        add(lblWillBeGenerated);
    }
}
