package com.sysarex.qe.windows.panels.search;

import java.io.File;

import org.fife.ui.rtextarea.SearchContext;

/**
 * A message row has text and no file. A match row has no text, and line is 1-based.
 */
public class SearchResult
{
    public int matches;
    public File f;
    public SearchContext context;
    public int line;
    public String text;

    public SearchResult(String text)
    {
        this.text = text;
    }

    public SearchResult(int matches, File f, SearchContext context, int line)
    {
        this.matches = matches;
        this.f = f;
        this.context = context;
        this.line = line;
    }
}
