/*
 * Holds search results as a one-column table model whose cells are whole SearchResult objects, and
 * renders each cell from that object. SearchTable adds rows through addRow and empties the model
 * with reset.
 */
package com.sysarex.qe.windows.panels.search;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.lib.language.L;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchTableModel extends ExtendedTableModel
{
    public static final Logger Log = LoggerFactory.getLogger("SearchTableModel");
    
    /* -------------------------------------------- */
    /* init columns	                                */
    /* -------------------------------------------- */
    
    protected void initColumns()
    {
        // The column's class is SearchResult and its renderer is the one below, so cells are drawn
        // from the object's fields rather than its toString.
        columnsDef.add( new ColumnDefinition(L.t("File"), 400, new SearchTableRenderer(), SearchResult.class) );
    }
    
    public void addRow(SearchResult item)
    {
        // Wrapped in a one-element row for the inherited Vector-based addRow.
        Vector<Object> data = new Vector<>();
        data.add(item);
        addRow(data);
    }
    
    @Override
    public void reset()
    {
       super.reset();
    }

    protected class SearchTableRenderer extends DefaultTableCellRenderer
    {
        protected int alignment = LEFT;		
        
        public SearchTableRenderer() 
        {
            setHorizontalAlignment(alignment);	
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {
            JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            try 
            {
                SearchResult searchResult = (SearchResult)value;
                // Message rows show their text; match rows show the file name and count, such as
                // "Main.java (3 matches)".
                if( searchResult.text != null )
                    lbl.setText(searchResult.text);
                else
                    lbl.setText( searchResult.f.getName() + " ("+searchResult.matches+" matches)" );
            } 
            catch(Exception e)
            {
                // A value that is not a SearchResult, or a match row without a file, shows as "?"
                // and is logged.
                lbl.setText("?");
                Log.error("Exc.", e);
            }

            return lbl;
	}
    }
}
