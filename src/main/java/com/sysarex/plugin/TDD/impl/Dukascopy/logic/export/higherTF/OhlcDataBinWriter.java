package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Binary file writer. Opens binary file and write tick data to it.
 *
 */
public class OhlcDataBinWriter
{
    /**
     * Binary dumping storage.
     */
	private DataOutputStream writer = null;
	
	/**
	 * Opens BIN file
	 * 
	 * @throws Exception
	 */
	public void openFile(File f) throws Exception
	{
		try
		{
			// FileOutputStream truncates an existing file. Output is buffered until the stream is
			// flushed or closed.
			writer = new DataOutputStream(
		        new BufferedOutputStream(new FileOutputStream(f))
		    );
		} catch (FileNotFoundException e)
		{
			throw new Exception("File not found: " + f.getAbsolutePath());
		}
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
			writer.close();
			writer.flush();
			
			writer = null;
		} catch (IOException e)
		{
			throw new Exception("Cannot close file");
		}
	}
	
	/**
	 * Write 1min price value to binary storage.
	 * 
	 * @param data
	 */
	public void writeData(TickData data) throws IOException
	{		
		// Field order and types define the 24-byte record that OhlcDataBinReader reads back, so
		// change both together.
		writer.writeInt(data.time);
		writer.writeFloat(data.open);
		writer.writeFloat(data.high);
		writer.writeFloat(data.low);
		writer.writeFloat(data.close);
		writer.writeInt(data.volume);
	}
}
