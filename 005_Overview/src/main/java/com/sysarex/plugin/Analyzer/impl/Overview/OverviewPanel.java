/*
 * Displays an analyzer result as an HTML page built from a user-selected overview template, inside
 * a Swing tab. The constructor lays out a scrollable XHTML renderer in the center and an
 * OverviewToolbar on top, and starts with a placeholder page. Each load() asks the toolbar for the
 * selected template, direction and symbol, and renders the template's output for the current
 * strategyResult. Any rendering failure is logged and shown as an error page.
 */
package com.sysarex.plugin.Analyzer.impl.Overview;

import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.snippets.OverviewTemplate;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;

import java.awt.BorderLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler;
import org.xhtmlrenderer.swing.ScalableXHTMLPanel;

public class OverviewPanel extends AnalyzerTabPanel
{
    public static final Logger Log = LoggerFactory.getLogger("OverviewPanel");

    private ScalableXHTMLPanel panel;

    private String NO_TEMPLATE_FOUND = "<html><body>No template found.</body></html>";

    public OverviewPanel(String analyzer)
    {
        super(analyzer);

        setLayout(new BorderLayout(0, 0));

        try
        {
            //html widget
            panel = new org.xhtmlrenderer.swing.ScalableXHTMLPanel();
            panel.setCenteredPagedView(true);

            panel.getSharedContext().getTextRenderer().setSmoothingThreshold(3);

            // Shows the placeholder so the view has content before the first load().
            panel.setDocumentFromString(NO_TEMPLATE_FOUND, "", new org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler());

            add(new FSScrollPane(panel), BorderLayout.CENTER);

            //toolbar
            toolbar = new OverviewToolbar(analyzer, OverviewTab.TAB_NAME);
            add(toolbar, BorderLayout.NORTH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void load()
    {
        // The cast relies on the constructor having installed an OverviewToolbar; with no template
        // selected, the placeholder is shown again.
        OverviewTemplate selectedTemplate = ((OverviewToolbar) toolbar).getSelectedTemplate();
        if (selectedTemplate == null)
        {
            panel.setDocumentFromString(NO_TEMPLATE_FOUND, "", new XhtmlNamespaceHandler());
        }
        else
        {
            //custom template
            try
            {
                // The combination joins the toolbar's direction, the result type and the fixed
                // value "All"; the template then draws its values for the toolbar's symbol.
                StatsTypeCombination comb = new StatsTypeCombination(toolbar.getDirection(), getResultPLType(), "All");
                panel.setDocumentFromString(selectedTemplate.drawValues(strategyResult, toolbar.getSymbol(), comb), "", new XhtmlNamespaceHandler());
            }
            catch (Exception ex)
            {
                Log.error("Exc.", ex);

                // The message is escaped so characters such as < cannot break the error page's
                // markup.
                panel.setDocumentFromString("<html><body>Failed to create the Overview. Reason: " + escapeXml(ex.getMessage()) + "</body></html>", "", new XhtmlNamespaceHandler());
            }
        }
    }

    /**
     * Does nothing; this class changes the page only in the constructor and load().
     */
    @Override
    public void refresh()
    {
    }

    /**
     * Only rebuilds the toolbar's template list; this method itself does not call load().
     */
    public void reloadCustomClasses()
    {
        ((OverviewToolbar) toolbar).reloadAvailableTemplates();
    }

    /**
     * Ampersands are replaced first so the entities added afterwards are not escaped again; a null
     * message becomes "null", and "a<b & c" becomes "a&lt;b &amp; c".
     */
    private static String escapeXml(String text)
    {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
