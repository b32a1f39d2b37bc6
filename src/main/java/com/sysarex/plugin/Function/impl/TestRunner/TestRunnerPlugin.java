/*
 * Adds a Tests entry to the host application's Tools menu and a Tests button to its toolbar, and
 * both open a new TestDialog. The host calls manageMenuToolbar to install these controls. The
 * other overrides return fixed values or do nothing, so the plugin neither listens for change
 * events nor needs any setup in init.
 */
package com.sysarex.plugin.Function.impl.TestRunner;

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

@PluginImplementation
@Author(name = "Alex Example")
@License(text = "Starter + Pro")
@ShortDesc(text = "Tests runner dialog")
public class TestRunnerPlugin implements ProgramFunctionPlugin {

    @Override
    public String getProduct() {
        return "EAA";
    }

    @Override
    public void changeEvent(String name, Object typedef) { }

    @Override
    public String registerForChangeEvents() {
        // Returning null registers for no change events, which matches the empty changeEvent
        // handler above.
        return null;
    }

    @Override
    public int getPreferredPosition() {
        return 60;
    }


    /**
     * Each call builds a new dialog, so repeated clicks open separate windows rather than reusing
     * one.
     */
    protected void showPanel() {
        TestDialog td = new TestDialog();
        td.setVisible(true);
    }


    public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
        // TOOLS
        JMenu menuTools = SQUtils.getMenuByName(menuBar, L.t("Tools"));

        // The menu entry is skipped when no menu matches the translated Tools label, but the
        // toolbar button below is added either way.
        if (menuTools != null) {
            menuTools.addSeparator();
            JMenuItem tests = new JMenuItem(L.t("Tests"));
            tests.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showPanel();
				}
			});
            menuTools.add(tests);
        }

        // TOOLBAR
        SQUtils.addSeparator(toolBar);

        JButton btnTests = new JButton(L.t("Tests"));
        btnTests.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnTests.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnTests.setHorizontalTextPosition(SwingConstants.CENTER);
        // The icon is loaded from the classpath, from the same package path as this class.
        btnTests.setIcon(new ImageIcon(TestRunnerPlugin.class.getResource("/com/sysarex/plugin/Function/impl/TestRunner/tests.png")));
        btnTests.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        btnTests.setToolTipText(L.t("Load"));
        btnTests.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent arg0) {
                showPanel();
            }
        });
        toolBar.add(btnTests);

    }

    @Override
    public void init() {

    }

}
