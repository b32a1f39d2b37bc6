/*
 * Reads a UTF-8 file one line at a time and wraps IO errors in an Exception with a fixed message.
 * hasNextLine performs the actual read and stores the line, so it must be called once before each
 * getNextLine; calling it twice skips a line.
 */
package com.sysarex.lib.files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LineByLineFileReader {

    private BufferedReader br;
    private String line = null;

    public LineByLineFileReader(File f) throws Exception {
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF8"));
        } catch (Exception e) {
            throw new Exception("ERROR!!! FileLineByLineReader-IO problem. Exc.", e);
        }
    }

    public boolean hasNextLine() throws Exception {
        try {
            line = br.readLine();
            if (line != null) {
                return true;
            }
        } catch (IOException e) {
            throw new Exception("ERROR!!! FileLineByLineReader-IO problem. Exc.", e);
        }

        // At end of stream the stored line is null, so getNextLine then returns null.
        return false;
    }

    public String getNextLine() {
        return line;
    }
    
    /**
     * IOException on close is swallowed, so close never throws.
     */
    public void close() {
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
            } 
        }
    }
}
