/*
 * A progress bar that turns a running count of read units into a whole percentage. setTotalLength
 * must be called before increaseReadLength, because it derives the per-unit ratio that the
 * increase step uses. The optional lblTask label shows a title from printLoader and task text from
 * printTask.
 */
package com.sysarex.lib.loader;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class LoaderProgress extends JProgressBar
{
	public long totalLength = 0;
	public double lengthPerPercent = 0;
	public long readLength = 0;
	public int numberOfPct = 0;
	   
	public JLabel lblTask = null;
	
	public void setTotalLength(long totalLength)
	{
		this.totalLength = totalLength;
		// The ratio is percent per unit; for a total of 2000 it is 0.05, so reading 500 units
		// gives round(25.0) = 25.
		lengthPerPercent = (double)100/(double)totalLength;
	}
	   
	public void increaseReadLength(int readLength)
	{
		this.readLength += readLength;
		numberOfPct = (int) Math.round(lengthPerPercent * this.readLength);
		this.setValue(numberOfPct);
	}
	   
	/**
	 * Clears only the counters; the bar's displayed value and the stored title stay as they were.
	 */
	public void reset()
	{
		totalLength = 0L;
		lengthPerPercent = 0;
		readLength = 0L;
		numberOfPct = 0;
	}
	
	
	
    private String title = "";
	
	public void printLoader(String text)
	{
        title = text;
		
		if(lblTask == null) return;
		
		lblTask.setText(text);
	}
	
	public void printTask(String text)
	{
		if(lblTask == null) return;
		
		// Reuses the title saved by printLoader, which is stored even when no label is attached.
		lblTask.setText(title + " - " + text);
	}
	
}
