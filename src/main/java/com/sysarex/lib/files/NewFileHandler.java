/*
 * Loading reads everything through one DataInputStream. Each section is checked by expect against
 * its marker string, and values must be read in exactly the writer's order because the stream
 * carries no field names. The XML length is read early, but its bytes come only after the symbols
 * table, which is set on the group before the XML is parsed.
 */
package com.sysarex.lib.files;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jdom2.Document;

/**
 * Reads and writes the program's own result files (.sqa, .str, .stp, .owf). SQFileSaver writes
 * them; they are read back field by field in the same order.
 */
public class NewFileHandler {

	/**
	 * Passed to SQFileSaver as the version it writes. The loader reads the file's first string
	 * without comparing it to this.
	 */
	public static final String FILE_VERSION = "2.0";

	private static NewFileHandler instance = null;

	public static NewFileHandler getInstance() {
		if (instance == null)
			instance = new NewFileHandler();
		return instance;
	}

	public void saveResultToFile(SQResultsGroup sr, String fileName) throws Exception {
		new SQFileSaver(FILE_VERSION).save(sr, fileName);
	}

	/**
	 * Header, symbols table, the XML of strategy, results and open balances (read by SQ4XmlParser),
	 * then the balance orders and each result's orders and original orders.
	 */
	public SQResultsGroup loadResultFromFile(String fileName) throws Exception {
		// try-with-resources closes the stream both on success and when a read fails partway.
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)))) {
			in.readUTF();
			expect(in, "SQ");
			// The array is sized here from the length field but is filled only later, after the
			// symbols table.
			byte[] xml = new byte[in.readInt()];
			expect(in, "StRtGqNt");

			// the keys are listed again by the results of the XML
			expect(in, "ResultKeysListStart");
			for (int i = in.readInt(); i > 0; i--)
				in.readUTF();
			expect(in, "ResultKeysListEnd");

			SQResultsGroup group = new SQResultsGroup();
			group.setSymbolsTable(readSymbolsTable(in));

			expect(in, "StRtGqNt2");
			in.readFully(xml);
			Document document = SQUtils.stringToXml(new String(xml, StandardCharsets.UTF_8));
			// The strategy name comes from the root element's Name attribute; if that attribute is
			// absent, null is stored.
			group.set("StrategyName", document.getRootElement().getAttributeValue("Name"));
			new SQ4XmlParser().createStrategyFromXml(document, group);

			expect(in, "AllOrdersStart");
			expect(in, "BalanceStart");
			expect(in, "OrdersStart");
			// The string after OrdersStart (a result key in the later lists) is skipped for the
			// balance list.
			in.readUTF();
			group.setBalanceOrders(readOrders(in));
			expect(in, "BalanceEnd");

			// each result with orders gives two lists, led by "OrdersStart" and the result's key
			while (!expect(in, "OrdersStart", "AllOrdersEnd").equals("AllOrdersEnd")) {
				// The key read here must match a result that the XML parse added to the group.
				SQResult result = group.getResult(in.readUTF());
				result.setOrders(readOrders(in));
				expect(in, "OrdersStart");
				in.readUTF();
				result.setOriginalOrders(readOrders(in));
			}
			return group;
		}
	}

	private static String expect(DataInputStream in, String... markers) throws IOException {
		String s = in.readUTF();
		for (String marker : markers) {
			if (marker.equals(s))
				return s;
		}
		// The message names only the first marker, even when several were allowed. For example, an
		// unexpected string at the loop head reports 'OrdersStart' expected.
		throw new IOException("Invalid file format, '" + markers[0] + "' expected.");
	}

	private static SymbolsTable readSymbolsTable(DataInputStream in) throws IOException {
		expect(in, "SymbolsTableStart");
		SymbolsTable symbolsTable = new SymbolsTable();
		for (int i = in.readInt(); i > 0; i--) {
			String symbol = in.readUTF();
			SymbolInfo si = null;
			// A false flag stores a null SymbolInfo, so the symbol name stays in the table without
			// values.
			if (in.readBoolean()) {
				si = new SymbolInfo();
				si.symbol = symbol;
				si.pointValue = in.readDouble();
				si.tickSize = in.readDouble();
			}
			symbolsTable.addToSymbolInfo(symbol, si);
		}
		expect(in, "SymbolsTableEnd");
		return symbolsTable;
	}

	/**
	 * Count (-1 for none), the orders, "OrdersEnd".
	 */
	private static SQOrderList readOrders(DataInputStream in) throws IOException {
		int count = in.readInt();
		// A count of -1 leaves the list null and skips the loop, so the caller gets null; a count
		// of 0 gives an empty list.
		SQOrderList orders = count < 0 ? null : new SQOrderList();
		for (int i = 0; i < count; i++) {
			SQOrder o = new SQOrder();
			// The order and widths of these reads must match the writer byte for byte; reordering
			// them or changing one type shifts every later read.
			o.Order = in.readInt();
			o.Ticket = in.readInt();
			o.Type = in.readByte();
			o.OriginalType = in.readByte();
			o.Size = in.readDouble();
			o.OriginalPrice = in.readDouble();
			o.OpenPrice = in.readDouble();
			o.ClosePrice = in.readDouble();
			o.StopLoss = in.readDouble();
			o.TakeProfit = in.readDouble();
			o.Status = in.readByte();
			o.OpenTime = in.readLong();
			o.CloseTime = in.readLong();
			o.OpenStopLimitTime = in.readLong();
			o.CloseType = in.readByte();
			o.BarsInTrade = in.readShort();
			o.PL = in.readDouble();
			o.PctPL = in.readDouble();
			o.PctPL_TWR = in.readDouble();
			o.PipsPL = in.readDouble();
			o.DD = in.readDouble();
			o.PctDD = in.readDouble();
			o.PipsDD = in.readDouble();
			o.SamplePart = in.readByte();
			o.CommSwap = in.readDouble();
			o.MAE = in.readDouble();
			o.MFE = in.readDouble();
			o.Symbol = in.readUTF();
			o.Comment = in.readUTF();
			o.StrategyName = in.readUTF();
			o.Row = in.readUTF();
			o.Duration = in.readLong();
			orders.add(o);
		}
		expect(in, "OrdersEnd");
		return orders;
	}
}
