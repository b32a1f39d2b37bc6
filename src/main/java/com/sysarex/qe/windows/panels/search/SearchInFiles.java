/*
 * Searches every file under the code directory using the options of a find dialog's SearchContext,
 * and lists one row per file with matches in a SearchTable. search copies the options into fields,
 * then starts a SwingWorker that clears the table and walks the directory tree recursively; for
 * each file it reads the text, counts plain or regex matches and records the first matching line.
 * The worker reads those fields, so search must set them before execute. If the walk ends with no
 * rows, a single message row is added instead.
 */
package com.sysarex.qe.windows.panels.search;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

import org.fife.rsta.ui.search.FindDialog;
import org.fife.ui.rtextarea.SearchContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchInFiles
{
    public static final Logger Log = LoggerFactory.getLogger("SearchInFiles");
    
    /**
     * Kept so each result row can carry the options it was found with.
     */
    private SearchContext context;
    private SearchTable searchTable;
    
    private boolean matchCase;
    private boolean wholeWord;
    private boolean useRegex;
    private String searchString;

    public void search(SearchContext context, SearchTable searchTable)
    {
        this.context = context;
        this.searchTable = searchTable;
        
        // cache search options
        matchCase = context.getMatchCase();
        wholeWord = context.getWholeWord();
        useRegex = context.isRegularExpression();
        searchString = context.getSearchFor();
        
        // When match case is off the file content is lowercased too, so a plain indexOf compares
        // both sides in lower case; regex searches keep the pattern as typed and rely on the
        // case-insensitive flag instead.
        if( !useRegex && !matchCase )
            searchString = searchString.toLowerCase();
        
        // start search in background task
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.execute();
    }

    /**
     * doInBackground runs on a worker thread; done runs on the event dispatch thread after it
     * returns.
     */
    private class BackgroundTask extends SwingWorker<Object, Integer> 
    {
        @Override
        protected Object doInBackground() throws Exception 
        {
            // This also removes the placeholder row, so an empty table after the walk means no
            // file matched.
            searchTable.clear();
            searchInFile( new File(SQStructure.CODE_DIR_PATH) );
            return true;
        }

        @Override
        protected void done() 
        {
            if( searchTable.isEmpty() )
                searchTable.addResult( new SearchResult(L.t("No files found.")) );
        }
        
        public void searchInFile(File f)
        {
            try {
                // listFiles gives null for a directory it cannot list; the loop then throws, and
                // the exception is caught and logged below.
                for(File file : f.listFiles())
                {
                    if(file.isDirectory())
                        searchInFile(file);
                    else
                        _searchInFile(file);
                } 
            } 
            catch (Exception e) {
                Log.error("Exc.", e);
            }
        }
        
        private void _searchInFile(File file)
        {
            try
            {
                String content = SQUtils.fileToString(file);
                if( !matchCase )
                    content = content.toLowerCase();
                
                if( useRegex )
                    doSearchRegex(content, file);
                else
                    doSearchNoRegex(content, file);
            }
            catch(Exception e)
            {
                Log.error("Exc.", e);
            }
        }

        private void doSearchNoRegex(String content, File f) 
        {
            int matches = 0;
            int index = 0;
            int line = -1;
            int len = searchString.length();
            
            // an empty search string matches nothing; indexOf("") would return an index for ever
            if( len == 0 )
                return;
            
            // search all occurences
            while( (index = content.indexOf(searchString, index)) != -1 )
            {
                // skip matches that are not whole words if requested
                if( wholeWord && !FindDialog.isWholeWord(content, index, len) )
                {
                    // A rejected hit moves on by one character, so an occurrence starting inside
                    // it is still tried.
                    index++;
                    continue;
                }
                
                ++matches;

                // determine line to scroll to when selecting (only first one needed)
                if( line == -1 )
                    line = getLine(content, index);
                
                // An accepted hit skips its full length, so matches never overlap: searching "aa"
                // in "aaa" counts one match at 0, then finds none from 2.
                index += len;
            }
            
            if( matches > 0 )
                searchTable.addResult( new SearchResult(matches, f, context, line) );
        }

        private void doSearchRegex(String content, File f) 
        {
            int matches = 0;
            int len;
            int line = -1;

            int flags = 0;
            // UNICODE_CASE widens case folding beyond ASCII; the two flags are separate bits, so
            // adding them equals or-ing them.
            if( !matchCase )
                flags = Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE;

            Pattern pattern = Pattern.compile(searchString, flags);
            Matcher m = pattern.matcher(content);

            while( m.find() )
            {
                int start = m.start();
                int end = m.end();
                len = end - start;

                // A rejected match is not counted, and find resumes after it.
                if( wholeWord && !FindDialog.isWholeWord(content, start, len) )
                    continue;

                // determine line to scroll to when selecting (only first one needed)
                if( line == -1 )
                    line = getLine(content, start);

                ++matches;
            }
            
            if( matches > 0 )
                searchTable.addResult( new SearchResult(matches, f, context, line) );
        }

        // determine line to scroll to when selecting
        private int getLine(String content, int index) 
        {
            // Returns the 1-based line of index: one more than the newlines before it. Example:
            // "ab\ncd\nef" at index 3 gives newline ends 3 (<=3), then 6 (>3), so 2.
            int lines = 1;
            int pos = 0;
            
            while( (pos = content.indexOf("\n", pos) + 1) != 0 && pos <= index )
                ++lines;
                
            return lines;
        }
    }
}
