package com.sysarex.futurelib.backtester;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.time.SQTime;

import org.junit.jupiter.api.Test;

/**
 * A chart's data slots; DataSource caches the loaded data of each slot by its definition's hash.
 */
class ChartDefinitionTest {

	@Test
	void anAdditionalSymbolAndTimeframeGetTheirOwnHash() throws Exception {
		ChartDefinition chart = new ChartDefinition(new DataDefinition("EURUSD", "H1", new SQTime(1704067200000L), new SQTime(1706659200000L), 100, 2, 0, 0));
		chart.addAdditionalData("GBPUSD", "D1");

		assertEquals(chart.getDefinition(0).getHash().replace("EURUSD_H1", "GBPUSD_D1"), chart.getDefinition(1).getHash());
	}
}
