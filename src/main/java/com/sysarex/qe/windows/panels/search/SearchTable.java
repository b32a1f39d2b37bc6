/*
 * Shows search results in a one-column table and, on a double click, opens the file of a match row
 * in the editor tabs and moves the caret to the start of its first matching line. Rows come in
 * through addResult and clear, which pass straight to the SearchTableModel; a message row starts
 * the table off so it is not blank before the first search.
 */
package com.sysarex.qe.windows.panels.search;

import com.sysarex.lib.language.L;
import com.sysarex.qe.windows.panels.MainPanel;
import com.sysarex.qe.windows.panels.MainTabbedPane;
import com.sysarex.qe.windows.panels.SourceCodeEditor;
import com.sysarex.qe.windows.panels.realNav.QEFile;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchTable extends JTable
{
    public static final Logger Log = LoggerFactory.getLogger("LogTable");
    
    private SearchTableModel tableModel = new SearchTableModel(); 
    private MainPanel mainPanel;
    
    public SearchTable(MainPanel mainPanel)
    {
        this.mainPanel = mainPanel;
        initComponents();
    }
    
    private void initComponents()
    {
        setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        getTableHeader().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        
        tableModel.registerTable(this, false);
        tableModel.autoResizeLastColumn();
        
        addResult( new SearchResult(L.t("No search results available. Start a search from Edit > Find in files")) );
        
        addMouseListener(new MouseAdapter() 
        {
           @Override
           public void mouseClicked( MouseEvent e )
           {
               if( e.getClickCount() == 2 )
               {
                   // getSelectedRow gives -1 when nothing is selected, which clickAction ignores.
                   clickAction( getSelectedRow() );
               }
           }
        });
    }

    private void clickAction(int row) 
    {
        if( row == -1 || isEmpty() )
            return;
        
        SearchResult result = (SearchResult) tableModel.getValueAt(row, 0);
        // Message rows carry no file, so double-clicking them does nothing.
        if( result.f == null )
            return;
        
        MainTabbedPane tabbedPane = mainPanel.topTabbedPane;
        // Editor tabs are looked up by absolute path, so a file that is already open is reused.
        int tab = tabbedPane.findTabIndex( result.f.getAbsolutePath() );
        if( tab == -1 )
        {
            // open the file via the navigator
            QEFile file = new QEFile( result.f.getAbsolutePath() );
            // Selecting the file in the navigator is expected to open it in a tab; if the second
            // lookup still finds none, nothing more happens.
            mainPanel.navigatorReal.selectFile(file);

            tab = tabbedPane.findTabIndex( result.f.getAbsolutePath() );    // should be opened now
            if( tab == -1 )
                return;
        }
        
        tabbedPane.setSelectedIndex( tab );

        Component ed = tabbedPane.getComponentAt(tab);
        if( ed instanceof SourceCodeEditor ) 
        {
            SourceCodeEditor sce2 = (SourceCodeEditor) ed;
            try 
            {   
                // go to line
                int rowStart = sce2.textArea.getLineStartOffset( (result.line > 0) ? result.line-1 : result.line );
                sce2.textArea.setCaretPosition(rowStart);
            } 
            catch (BadLocationException ex) 
            {
                Log.error("Exc", ex);
            }
        }
    }
    
    public void addResult(SearchResult searchResult)
    {
        tableModel.addRow(searchResult);
    }
    
    public void clear()
    {
        tableModel.reset();
    }

    public boolean isEmpty() 
    {
        if( tableModel.getRowCount() == 0 )
            return true;
        
        return false;
    }
}
