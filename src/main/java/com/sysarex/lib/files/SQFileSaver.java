/*
 * Writes one strategy results group to a binary file through a DataOutputStream. The file holds a
 * header (format version, XML byte count, result keys and symbol table), then the strategy XML,
 * then every order list. save opens the stream into the shared writer field, builds the XML first,
 * calls the header and order writers in that fixed order, and then closes the stream. The write
 * helpers all use that field, so they only work while save runs, and one instance must not run two
 * saves at once. Marker strings frame each section, and each list carries a count, with -1 for
 * null, so a reader can check it is in step.
 */
package com.sysarex.lib.files;

import com.sysarex.core.utils.XmlExportConfig;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.evo.strategy.SQTreeStrategy;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.openBalances.OpenBalance;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQFileSaver {
    public static final Logger Log = LoggerFactory.getLogger("SQFileSaver");
    /**
     * Set once in the constructor and written first in every file by saveFileHeader.
     */
    private String fileFormatVersion;

    /**
     * Open only from the start of save until closeFile or the failure path, both of which set it
     * back to null.
     */
    private DataOutputStream writer;

    public SQFileSaver(String fileFormatVersion) {
        this.fileFormatVersion = fileFormatVersion;
    }

    /**
     * Creates any missing parent folders and then writes the whole file. On any failure it closes
     * the stream, clears the field and rethrows the same exception, so callers see the original
     * error.
     */
    public void save(SQResultsGroup sr, String fileName) throws Exception {
        try {
            File f = new File(fileName);
            if (f.getParentFile() != null && !f.getParentFile().exists())
                f.getParentFile().mkdirs();

            writer = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));

            // The XML is built before anything is written because its UTF-8 byte count goes into
            // the header ahead of the other sections.
            String xmlString = createStrategyXml(sr);

            saveFileHeader(sr, xmlString);
            saveOrders(sr);

            closeFile();
        } catch (Exception ex) {
            Log.info("File save exception ", ex);
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException closeEx) {
                    Log.info("File close exception ", closeEx);
                }
                writer = null;
            }
            throw ex;
        }
    }

    /**
     * Field order is the file format: version string, the literal "SQ", XML length, marker, result
     * keys, symbol table, second marker, XML bytes. writeUTF puts a two-byte length before each
     * string's modified UTF-8 bytes.
     */
    private void saveFileHeader(SQResultsGroup sr, String xmlString) throws Exception {
        writer.writeUTF(fileFormatVersion);
        writer.writeUTF("SQ");

        byte[] xmlData = xmlString.getBytes(StandardCharsets.UTF_8);

        // A 1,200-byte XML writes the int 1200 here. The same 1,200 raw bytes follow the second
        // marker with no length prefix of their own, so a reader needs this earlier count to know
        // where the XML stops and the orders begin.
        writer.writeInt(xmlData.length);

        writer.writeUTF("StRtGqNt");

        writeResultKeysList(sr.getResultKeysList());
        writeSymbolsTableHash(sr.getSymbolsTable().getSymbolsHash());

        writer.writeUTF("StRtGqNt2");
        writer.write(xmlData);
    }

    /**
     * A null list writes -1 and no entries, which differs from an empty list's 0. Entries go out
     * in list order, the same order saveOrders and the XML Results section follow.
     */
    private void writeResultKeysList(ArrayList<String> keys) throws IOException {
        writer.writeUTF("ResultKeysListStart");

        if (keys == null)
            writer.writeInt(-1);
        else {
            writer.writeInt(keys.size());
            for (String symbol : keys)
                writer.writeUTF(symbol);
        }
        writer.writeUTF("ResultKeysListEnd");
    }

    private void writeSymbolsTableHash(HashMap<String, SymbolInfo> symbolsTable) throws IOException {
        writer.writeUTF("SymbolsTableStart");

        if (symbolsTable == null)
            writer.writeInt(-1);
        else {
            writer.writeInt(symbolsTable.size());
            // HashMap iteration order is unspecified, so entries come out in no fixed order; each
            // one carries its own key, so a reader need not rely on position.
            for (String symbol : symbolsTable.keySet()) {
                SymbolInfo si = symbolsTable.get(symbol);
                writeSymbolInfo(symbol, si);
            }
        }
        writer.writeUTF("SymbolsTableEnd");
    }

    private void writeSymbolInfo(String symbol, SymbolInfo si) throws IOException {
        writer.writeUTF(symbol);
        // The flag tells the reader whether two doubles follow, so an entry without SymbolInfo is
        // just the name and one false byte.
        if (si == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            writer.writeDouble(si.pointValue);
            writer.writeDouble(si.tickSize);
        }
    }

    /**
     * Balance orders come first. Then, for each key in result-key order, the current orders are
     * written, followed by the original orders.
     */
    private void saveOrders(SQResultsGroup sr) throws IOException {
        writer.writeUTF("AllOrdersStart");

        saveBalanceOrders(sr);

        ArrayList<String> symbolsList = sr.getResultKeysList();

        for (int i = 0; i < symbolsList.size(); i++) {
            String symbol = symbolsList.get(i);
            SQResult result = sr.getResult(symbol);

            // A key with a null result writes no blocks, so there can be fewer blocks here than
            // keys in the header; the XML Result element's NotNull attribute records which keys
            // those were.
            if (result == null)
                continue;

            saveOrdersList(symbol, result.getOrders());
            saveOrdersList(symbol, result.getOriginalOrders());
        }

        writer.writeUTF("AllOrdersEnd");
    }

    private void saveBalanceOrders(SQResultsGroup sr) throws IOException {
        writer.writeUTF("BalanceStart");
        SQOrderList ordersList = sr.getBalanceOrders();
        // The balance list uses the name "Balances" in place of a symbol and sits inside its own
        // Balance markers.
        saveOrdersList("Balances", ordersList);
        writer.writeUTF("BalanceEnd");
    }

    private void saveOrdersList(String symbol, SQOrderList ordersList) throws IOException {
        writer.writeUTF("OrdersStart");
        writer.writeUTF(symbol);

        // A null list writes -1 and no orders, while an empty list writes 0.
        if (ordersList == null)
            writer.writeInt(-1);
        else {
            writer.writeInt(ordersList.size());

            for (SQOrder order : ordersList)
                saveOneOrder(order);
        }

        writer.writeUTF("OrdersEnd");
    }

    /**
     * Each record has a fixed part: 8 bytes of ints, 5 single bytes, 128 bytes from sixteen
     * doubles, 32 bytes from four longs and a 2-byte short, 175 bytes in all. It also holds four
     * UTF strings, each with a two-byte length prefix. The reader must take the fields in exactly
     * this order.
     */
    private void saveOneOrder(SQOrder order) throws IOException {
        writer.writeInt(order.Order);
        writer.writeInt((int) order.Ticket);
        writer.writeByte(order.Type);
        writer.writeByte(order.OriginalType);
        writer.writeDouble(order.Size);
        writer.writeDouble(order.OriginalPrice);
        writer.writeDouble(order.OpenPrice);
        writer.writeDouble(order.ClosePrice);
        writer.writeDouble(order.StopLoss);
        writer.writeDouble(order.TakeProfit);
        writer.writeByte(order.Status);
        writer.writeLong(order.OpenTime);
        writer.writeLong(order.CloseTime);
        writer.writeLong(order.OpenStopLimitTime);
        writer.writeByte(order.CloseType);
        writer.writeShort(order.BarsInTrade);
        writer.writeDouble(order.PL);
        writer.writeDouble(order.PctPL);
        writer.writeDouble(order.PctPL_TWR);
        writer.writeDouble(order.PipsPL);
        writer.writeDouble(order.DD);
        writer.writeDouble(order.PctDD);
        writer.writeDouble(order.PipsDD);
        writer.writeByte(order.SamplePart);
        writer.writeDouble(order.CommSwap);
        writer.writeDouble(order.MAE);
        writer.writeDouble(order.MFE);
        writer.writeUTF(order.Symbol);
        // Null Comment, StrategyName and Row are written as empty strings, so a reader gets "" for
        // both null and empty values.
        if (order.Comment != null) {
            writer.writeUTF(order.Comment);
        } else {
            writer.writeUTF("");
        }
        if (order.StrategyName != null) {
            writer.writeUTF(order.StrategyName);
        } else {
            writer.writeUTF("");
        }

        if (order.Row != null) {
            writer.writeUTF(order.Row);
        } else {
            writer.writeUTF("");
        }

        writer.writeLong(order.Duration);
    }

    /**
     * Uses XMLOutputter's default format. The local StringWriter shadows the writer field, so the
     * file stream is untouched here.
     */
    private String createStrategyXml(SQResultsGroup sr) throws Exception {
        Document xmlDoc = createStrategyDoc(sr);

        XMLOutputter outputter = new XMLOutputter();
        StringWriter writer = new StringWriter();
        outputter.output(xmlDoc, writer);

        return writer.toString();
    }

    @SuppressWarnings("unchecked")
    public Document createStrategyDoc(SQResultsGroup sr) throws Exception {
        try {
            XmlExportConfig cfg = new XmlExportConfig();
            Element elStrategyFile = new Element("StrategyFile");

            Document myDocument = new Document(elStrategyFile);
            elStrategyFile.setAttribute(new Attribute("Version", MainApp.getAppVersion() + ""));
            elStrategyFile.setAttribute(new Attribute("Name", sr.getString("StrategyName")));

            SQTreeStrategy strategy = (SQTreeStrategy) sr.getStrategy();
            if (strategy != null) {
                Element elStrategy = strategy.getXml(cfg);
                elStrategyFile.addContent(elStrategy);
            }

            Element results = new Element("Results");
            elStrategyFile.addContent(results);

            ArrayList<String> symbolsList = sr.getResultKeysList();

            for (int i = 0; i < symbolsList.size(); i++) {
                String symbol = symbolsList.get(i);

                SQResult result = sr.getResult(symbol);

                results.addContent(getResultXml(result, symbol));
            }

            ArrayList<OpenBalance> openBalanceList = (ArrayList<OpenBalance>) sr.get("OpenBalances");
            if (openBalanceList != null) {
                Element elOpenBalances = new Element("OpenBalances");
                for (OpenBalance openBalance : openBalanceList)
                    elOpenBalances.addContent(openBalance.toXml());
                elStrategyFile.addContent(elOpenBalances);
            }

            return myDocument;
        } catch (Exception ex) {
            Log.info("Exception: ", ex);
            throw ex;
        }
    }

    /**
     * Writes a Result element even for a null result, with NotNull "0", so the XML keeps one entry
     * per key. SettingsNotNull and the settings XML appear only when the result exists.
     */
    private Element getResultXml(SQResult result, String symbol) {
        Element elResult = new Element("Result");
        elResult.setAttribute("Symbol", symbol);
        elResult.setAttribute("NotNull", result != null ? "1" : "0");

        if (result != null) {
            SQSettings settings = result.getSettings();

            elResult.setAttribute("SettingsNotNull", settings != null ? "1" : "0");

            if (settings != null)
                elResult.addContent(settings.getXml());
        }


        return elResult;
    }

    /**
     * Closing the outer DataOutputStream also closes the buffered and file streams beneath it,
     * flushing buffered bytes first. An IOException is replaced by a plain Exception with a fixed
     * message.
     */
    public void closeFile() throws Exception {
        try {
            writer.close();
            writer.flush();
            writer = null;

        } catch (IOException ex) {
            throw new Exception("Cannot close file");
        }
    }


}
