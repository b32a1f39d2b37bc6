package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Binary file reader. Opens binary file and read tick data from it.
 *
 */

public class OhlcDataBinReader
{
    /**
     * Binary dumping storage.
     */
    protected DataInputStream reader = null;

    /**
     * File opened by openFile().
     */
    protected String fileName = null;

    /**
     * Base tick data info object.
     */
    public TickData tickData = new TickData();

    /**
     * Reads the next record into tickData.
     *
     * @return true if a record was read, false at end of file.
     * @throws Exception
     */
    public boolean readData() throws Exception
    {
        // The record layout must match OhlcDataBinWriter: an int time, four floats and an int
        // volume, 24 bytes read big-endian.
        tickData.reset();

        try
        {
            tickData.time   = reader.readInt();
            tickData.open   = reader.readFloat();
            tickData.high   = reader.readFloat();
            tickData.low    = reader.readFloat();
            tickData.close  = reader.readFloat();
            tickData.volume = reader.readInt();
            return true;
        }
        catch (EOFException e)
        {
            // end of file reached
        }

        // An end of file in the middle of a record also returns false, so a partial trailing
        // record is dropped.
        return false;
    }

    /**
     * Opens BIN file.
     *
     * @throws Exception
     */
    public void openFile(File f) throws Exception
    {
        // Must be called before readData.
        reader = new DataInputStream(new BufferedInputStream(
                new FileInputStream(f)));
    }

    public void openFile() throws Exception
    {
        openFile(new File(fileName));
    }

    /**
     * Closes file
     *
     * @throws Exception
     */
    public void closeFile() throws Exception
    {
        try
        {
            reader.close();
        }
        catch (IOException e)
        {
            throw new Exception("Cannot close file");
        }
    }
}
