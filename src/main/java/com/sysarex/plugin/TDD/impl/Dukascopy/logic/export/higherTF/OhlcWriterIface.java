/*
 * Sink for OHLC bars that HigherTFComputer writes through; openFile precedes any write and
 * closeFile ends the output.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF;

import java.io.IOException;

public interface OhlcWriterIface
{

    public void writeData(TickData tData) throws IOException;

    public void write(int time , float open , float high , float low , float close , int vol) throws IOException;

    public void closeFile() throws Exception;

    void openFile() throws Exception;


}
