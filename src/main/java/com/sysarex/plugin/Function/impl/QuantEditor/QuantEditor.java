/*
 * Adds a QuantEditor entry to the host application's Tools menu and toolbar, and reacts when
 * compilation finishes. Construction registers the instance as a compilation listener through a
 * swap file, so compiled() can be called back later. The menu item and the toolbar button both
 * route to showPanel(), which starts the editor runner. When a compilation finishes, the plugin
 * logs it and broadcasts a global "ReloadCustomClasses" event.
 */
package com.sysarex.plugin.Function.impl.QuantEditor;

import com.sysarex.core.compilation.CompilationSwapFile;
import com.sysarex.core.compilation.CompilerListener;
import com.sysarex.core.lib.QuantEditorRunner;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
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

@Author( name = "Alex Sample" )
@License( text = "Starter + Pro" )
@ShortDesc( text = "QuantEditor starter")
@PluginImplementation
public class QuantEditor implements ProgramFunctionPlugin, CompilerListener
{

    /**
     * Named logger shared by the class; compiled() is its only user here.
     */
    public static final Logger Log = LoggerFactory.getLogger("QuantEditorPlugin");

    public QuantEditor()
    {
        // Registration runs in the constructor, so callbacks can arrive before init(), whose body
        // is empty.
        this.createCompilationListener();
    }

    @Override
    public void init() {
    }

    @Override
    public String getProduct() {
        return "EAA";
    }

    @Override
    public void changeEvent(String eventName, Object param) {
    }

    @Override
    public String registerForChangeEvents() {
        // No event names are requested, and changeEvent ignores whatever it is given.
        return null;
    }

    public int getPreferredPosition() {
        return 40;
    }

    protected void showPanel()
    {
        // Shared target of the menu item and the toolbar button, so both launch the same runner.
        QuantEditorRunner.run();
    }

    private void createCompilationListener()
    {
        try
        {
            CompilationSwapFile file = new CompilationSwapFile();
            // Passes this instance as the callback that later receives compiled().
            file.createListener(this);
        }
        catch (Exception e)
        {
            // Failures are shown to the user instead of rethrown, so the plugin still constructs,
            // just without a listener.
            SQUtils.showExceptionDialog(e);
        }
    }

    @Override
    public void compiled() {
        Log.info("QuantEditor compilation finished.");
        // Broadcasts through the global event singleton with a null parameter.
        SQGlobalEvents.getInstance().callChangeEvent( "ReloadCustomClasses", null);
    }

    public void manageMenuToolbar(JMenuBar menu, JToolBar toolBar) {
        // menu
        final JMenu mnuTools = SQUtils.getMenuByName( menu, L.t("Tools"));
        // The menu is found by its translated name; if it is not found, no item is added, but the
        // toolbar button below still is.
        if ( mnuTools != null) {
            mnuTools.addSeparator();
            JMenuItem item = new JMenuItem( L.t("QuantEditor"));
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showPanel();
                }
            });
            mnuTools.add(item);
        }

        SQUtils.addSeparator(toolBar);

        // toolbar
        JButton btnMachine = new JButton( L.t("QuantEditor") );
        btnMachine.setFont( new Font( "Arial Unicode MS", Font.PLAIN, 11 ) );
        btnMachine.setVerticalTextPosition( SwingConstants.BOTTOM );
        btnMachine.setHorizontalTextPosition( SwingConstants.CENTER );
        btnMachine.setIcon( new ImageIcon( QuantEditor.class.getResource( "/com/sysarex/plugin/Function/impl/QuantEditor/quanteditor.gif" ) ) );
        btnMachine.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR) );
        // The tooltip uses the "Load" translation, not the button label.
        btnMachine.setToolTipText( L.t("Load") );
        btnMachine.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                showPanel();
            }
        });
        toolBar.add( btnMachine );

    }
}
