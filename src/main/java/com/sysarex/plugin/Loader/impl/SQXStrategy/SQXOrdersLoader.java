package com.sysarex.plugin.Loader.impl.SQXStrategy;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.SQUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import org.jdom2.Element;

/**
 * Reads the orders of an SQX archive. They are kept with their results in settings.xml:
 * ResultsMap/Results/Result[@resultKey]/Orders[@version]/Order, each Order read by SQOrder.parse.
 * An order's symbol is its result's key, so each result of the archive becomes one result.
 */
public class SQXOrdersLoader {

	private final ArrayList<String> symbols = new ArrayList<String>();

	/**
	 * A portfolio reads every result except "Portfolio", which holds the orders of all the others;
	 * a single result archive reads its one result.
	 */
	public SQOrderList loadOrders(JarFile jarFile, LoaderProgress progressBar, LoadCache cache, boolean portfolio) throws Exception {
		String xml = SQUtils.inputStreamToString(jarFile.getInputStream(jarFile.getJarEntry("settings.xml")));
		List<Element> results = SQUtils.stringToXml(xml).getRootElement().getChild("ResultsMap").getChild("Results").getChildren("Result");

		SQOrderList orders = new SQOrderList();
		for (Element result : portfolio ? results : results.subList(0, 1)) {
			String key = result.getAttributeValue("resultKey");
			Element ordersElement = result.getChild("Orders");
			if ((portfolio && key.equals("Portfolio")) || ordersElement == null)
				continue;

			for (Element orderElement : ordersElement.getChildren("Order")) {
				SQOrder order = new SQOrder();
				order.parse(orderElement, ordersElement.getAttributeValue("version"));
				order.Symbol = key;
				order.Order = orders.size() + 1;
				orders.add(order);
				if (!symbols.contains(key))
					symbols.add(key);
			}
		}
		return orders;
	}

	public ArrayList<String> getSymbols() {
		return symbols;
	}
}
