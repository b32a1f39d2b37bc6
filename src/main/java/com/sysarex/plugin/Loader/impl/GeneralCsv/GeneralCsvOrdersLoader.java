/*
 * Parses a CSV trade file into an order list by trying each configured layout in turn until one
 * works. It reads the text (from the load cache when present) and removes double quotes. For each
 * layout it sets the inherited delimiter and date parser, sorts the data lines by ticket, then
 * passes each line to the inherited parseOrder. The symbols found are collected in the inherited
 * symbols list for the caller.
 */
package com.sysarex.plugin.Loader.impl.GeneralCsv;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.OrdersLoader;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralCsvOrdersLoader extends OrdersLoader {
    
    public static final Logger Log = LoggerFactory.getLogger("GeneralCsvOrdersLoader");

    ArrayList<GeneralCsvFormat> availableFormats;

    /**
     * The list is the shared instance from GeneralCsvFormats, so the settings file is read only
     * once per run.
     */
    public GeneralCsvOrdersLoader() {
        availableFormats = GeneralCsvFormats.getInstance().getAvailableFormats();
    }
    
    public SQOrderList loadOrders(File f, LoaderProgress progressBar, LoadCache cache) throws Exception {
        SQOrderList orders = null;

        if (progressBar != null) progressBar.printTask("Loading file.");
        String text;
        // Progress is measured in multiples of the file length, one for each pass: two (sort and
        // recognize) when the text is cached, three when it also has to be read.
        if (cache != null && cache.containsKey("text")) {
            if (progressBar != null) progressBar.setTotalLength(f.length()*2);
            text = (String) cache.get("text");
        } else {
            if (progressBar != null) progressBar.setTotalLength(f.length()*3);
            text = SQUtils.fileToString(f, progressBar);
            if (cache != null) cache.put("text", text);
        }
        // The regex matches a double-quote character, so every quote is removed. A quoted field
        // that contains the separator will therefore split into extra columns.
        text = text.replaceAll("\\\"", "");

        if (availableFormats.isEmpty()) {
            throw new Exception("No GeneralCsv format found.");
        }
        
        Exception exc = null;
        // The first layout that runs with no exception wins, and later layouts are not tried. A
        // layout that parses lines into null orders still counts as a success.
        for (GeneralCsvFormat format: availableFormats) {
            try {
                Log.debug("Trying to load orders with format "+format.number+".");
                if (progressBar != null) {
                    progressBar.reset();
                    progressBar.printTask("Loading using GeneralCsv format "+format.number+".");
                }

                // Orders and symbols are reset on each try, so nothing is left over from a layout
                // that failed partway through.
                orders = new SQOrderList();
                symbols.clear();
                
                delimiter = format.separator;
                fdtp.setDateFormat(format.dateFormat);

                if (progressBar != null) progressBar.printTask("Sorting orders.");
                TreeMap<Integer, String> sortedOrders = parseAndSortOrders(text, progressBar, format);
                    
                if (progressBar != null) progressBar.printTask("Recognizing orders.");
                // Order numbers run 1, 2, 3 in ticket order and count only lines that parsed into
                // an order, so skipped lines leave no gaps.
                int lineCounter = 1;
                Set set = sortedOrders.entrySet();
                Iterator i = set.iterator();
                while (i.hasNext()) {
                    Map.Entry item = (Map.Entry)i.next();
                    if (progressBar != null) progressBar.increaseReadLength(((String) item.getValue()).length());
                    SQOrder order = parseOrder((String)item.getValue(), format.lineFormat);
                    if (order != null) {
                        order.Order = lineCounter;
                        orders.add(order);
                        lineCounter++;
                        // Balance lines are kept as orders but are not listed as a symbol.
                        if (!order.Symbol.equals("Balance") && !symbols.contains(order.Symbol)) {
                            symbols.add(order.Symbol);
                        }
                    }
                }
                Log.debug("Load using format "+format.number+" was successful.");

                break;
            } catch (Exception e) {
                exc = e;
                // Setting orders to null ensures a failure on the last layout tried reaches the
                // error below rather than returning a partial list.
                orders = null;
                Log.debug("Load using format "+format.number+" failed with exception: "+e.getMessage());
            }
        }
        if (orders == null) {
            // Only the message of the last failure is reported.
            throw new Exception("Incorrect csv file or format unrecognized. " +
                    (exc!=null?exc.getMessage():""));
        } else {
            return orders;
        }
    }

    /**
     * Returns the data lines keyed by ticket, so the TreeMap orders them by ascending ticket
     * number. When the layout has no Ticket column, the key is the running line number and file
     * order is kept. A repeated ticket replaces the earlier line.
     */
    protected TreeMap<Integer, String> parseAndSortOrders(String text, LoaderProgress progressBar,
                                        GeneralCsvFormat format) throws Exception {
        TreeMap<Integer, String> orders = new TreeMap<>();

        int counter = 1;
        int lineCounter = 1;
        String line = null;

        Scanner sc = new Scanner(text);
        // Skipped rows are counted before blank lines are filtered, so a blank line inside the
        // header counts toward skipRow.
        for (int i=0; i<format.skipRow; i++) {
            if (sc.hasNextLine()) {
                sc.nextLine();
            }
        }

        try {
            while (sc.hasNextLine()) {
                line = sc.nextLine();
                if (progressBar != null) progressBar.increaseReadLength(line.length());
                
                if (line.trim().equals("")) {
                    continue;
                }
                
                // split treats the separator as a regular expression, so a separator such as "|"
                // or "." matches differently from its literal character.
                String[] lineArray = line.split(delimiter);
                int ticket;
                if (format.lineFormat.contains("Ticket")) {
                    // A non-numeric ticket or a line with too few columns throws. The catch turns
                    // this into a failure for the whole layout, and its message includes the line.
                    ticket = Integer.parseInt(lineArray[format.lineFormat.indexOf("Ticket")]);
                } else {
                    ticket = lineCounter;
                }
                
                orders.put(ticket, line);
                lineCounter++;
            } 
            sc.close();
        } catch (Exception e) {
            throw new Exception("Failed to parse order. Line: "+line);
        }

        return orders;
    }
}
