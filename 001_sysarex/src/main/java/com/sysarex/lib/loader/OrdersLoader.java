/*
 * Base for loaders that turn delimited text lines into SQOrder objects; subclasses implement
 * loadOrders and call the protected helpers. A subclass can run recognizeDelimiter on the text
 * first to set the shared delimiter field. It then passes each line with its LoaderLineFormat to
 * parseOrder, which maps every named column to an order field through setCorrectValue. Rows whose
 * action mentions withdrawal, deposit or null become "Balance" rows that keep only the Ticket,
 * OpenTime and PL columns.
 */
package com.sysarex.lib.loader;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OrdersLoader
{
	public static final Logger Log = LoggerFactory.getLogger("OrdersLoader");

	protected ArrayList<String> symbols = new ArrayList<>();
	public ArrayList<String> getSymbols(){ return this.symbols; }
	
	protected DateTimeParser fdtp;
	
	protected double initialDeposit = 10000;
	public double getInitialDeposit() { return this.initialDeposit; }
	
	protected String delimiter = ",";

	public OrdersLoader()
	{
		fdtp = new DateTimeParser();
	}
	
	// picks the delimiter that splits the first non-empty line of the text into the most columns
	protected void recognizeDelimiter(String text) throws Exception
	{
		List<String> availableDelimiters = Arrays.asList(",", ";");
		Scanner s = new Scanner(text);
		while (s.hasNextLine())
		{
			String line = s.nextLine();
			if (line.trim().equals(""))
				continue;
			
			for (String d : availableDelimiters)
			{
				// A candidate must split into strictly more pieces than the current delimiter, so
				// ties keep the earlier choice; for "a;b;c" the comma gives 1 piece and the
				// semicolon 3, so ";" wins.
				if (line.split(d).length > line.split(delimiter).length)
					delimiter = d;
			}
			// Only the first non-empty line decides; the rest of the text is never read.
			break;
		}
		
		Log.info("Detected delimiter: '" + delimiter + "'");
	}
	
	public abstract SQOrderList loadOrders(File file, LoaderProgress progress, LoadCache loadCache) throws Exception;

	protected SQOrder parseOrder(String line) throws Exception
	{
		return null;
	}

	protected SQOrder parseOrder(String line, LoaderLineFormat lineFormat) throws Exception
	{
		SQOrder order = new SQOrder();
		
		// A limit of -1 keeps trailing empty fields, so "1,2," yields 3 parts and empty last
		// columns still count toward the check below.
		String[] parts = line.split(delimiter, -1);
		
		// Extra columns beyond the format are allowed and ignored; only too few columns is an
		// error.
		if (parts.length < lineFormat.size())
		{
			throw new OrdersLoaderException("Different columns count.", parts.length+" < "+lineFormat.size());
		}
		
		try
		{
			if (lineFormat.contains("Action"))
			{
				String action = parts[lineFormat.indexOf("Action")];
				// Deposit and "null" actions get type 7 and withdrawal gets 8; CloseType 10 later
				// stops the PL column from overwriting CloseType.
				if (action.toLowerCase().contains("withdrawal") || action.toLowerCase().contains("deposit") || action.toLowerCase().contains("null"))
				{
					order.Symbol = "Balance";
					order.CloseType = 10;
					if (action.toLowerCase().contains("deposit") || action.toLowerCase().contains("null"))
					{
						order.OriginalType = 7;
						order.Type = order.OriginalType;
					}
					else
					{
						order.OriginalType = 8;
						order.Type = order.OriginalType;
					}
				}
			}
			
			if(order.Symbol.equals("Balance"))
			{
				// All other columns become "Unused", so an Action column cannot rerun getOpenType
				// and replace the type 7/8 set above.
				ArrayList<String> newformat = new ArrayList<>();
				for (int i=0;i<lineFormat.size();i++)
				{
					String type = lineFormat.get(i);
					
					if ( type.equals("Ticket") || type.equals("OpenTime") || type.equals("PL") )
						newformat.add(type);
					else
						newformat.add("Unused");
				}
				
				for (int i=0;i<newformat.size();i++)
				{
					String type = newformat.get(i);
					setCorrectValue(order, type, parts[i]);
				}
				
				// Balance rows have no close-time column, so the close time mirrors the open time.
				order.CloseTime = order.OpenTime;
			}
			else
			{
				// Column order matters: Action copies OpenTime only if the OpenTime column came
				// earlier, and a later PL or Comment column decides the final CloseType.
				for (int i=0;i<lineFormat.size();i++)
				{
					String type = lineFormat.get(i);
					setCorrectValue(order, type, parts[i]);
				}
			}
			
			
			return order;
		}
		catch(Exception ex)
		{
			Log.info("Unable to parse order. Reason: " + ex.getMessage() + "\nLine: " + line, ex);
			// The new exception keeps only the message; the original cause goes to the log alone.
			throw new Exception("Failed to parse order. Reason: " + ex.getMessage() + "\nLine: " + line);
		}		
	}
	
	/**
	 * Writes one column value into the matching order field, and throws on any column name it does
	 * not know; parse errors from the number and time parsers propagate to parseOrder.
	 */
	private void setCorrectValue(SQOrder order, String type, String value) throws Exception
	{
		switch (type)
		{
			case "Ticket": order.Ticket = Integer.parseInt(value);	break;
			case "OpenTime": order.OpenTime = fdtp.parse(value).getMilis(); break;
			case "CloseTime": order.CloseTime = fdtp.parse(value).getMilis(); break;
			case "Symbol": order.Symbol = value; break;
			case "Action": 
			{
				order.OriginalType = SQOrder.getOpenType(value);
				order.Type = order.OriginalType;
				// For types 3, 4, 5 and 6 the current OpenTime is copied into OpenStopLimitTime.
				if(
						order.Type == 4
						|| order.Type == 6
						|| order.Type == 3
						|| order.Type == 5
						)
				{
					order.OpenStopLimitTime = order.OpenTime;
				}
			}
			break;
			case "Size": order.Size = SQUtils.parseDoubleValueWithK(value); break;
			case "OpenPrice": order.OpenPrice = SQUtils.parseDoubleStr(value); break;
			case "ClosePrice": order.ClosePrice = SQUtils.parseDoubleStr(value); break;
			// Uses += so several CommSwap columns add up into one total.
			case "CommSwap": order.CommSwap += SQUtils.parseDoubleStr(value); break;
			case "PL": 
			{
				order.PL = SQUtils.parseDoubleStr(value);
				
				// A PL of zero or less gives CloseType 2 and a positive PL gives 3; balance rows
				// keep CloseType 10.
				if(order.CloseType != 10)
				{
					if(order.PL > 0)
						order.CloseType = 3;
					else
						order.CloseType = 2;
				}
			}
			break;
			case "Comment": 	
			{
				// A comment containing "cancelled" in any letter case sets CloseType 6, overriding
				// PL if the Comment column comes after it.
				if (value.toLowerCase().contains("cancelled"))
					order.CloseType = 6;
				order.Comment = value;
			}
			break;
			case "Unused": break;
			default: throw new Exception("Unknown column type! Type: " + type);
		}
	}
}
