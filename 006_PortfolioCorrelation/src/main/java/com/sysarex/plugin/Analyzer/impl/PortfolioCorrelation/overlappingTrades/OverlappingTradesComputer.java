/*
 * Finds each pair of orders, one from each of two results in the group, whose open periods
 * intersect, and records each pair with the length of their shared interval. Every order of the
 * first list is compared with every order of the second, so the work grows with the product of the
 * list sizes.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;

import java.util.Iterator;

public class OverlappingTradesComputer {

    public OverlappingTradesComputer() {

    }

    public OverlappingResult compute(SQResultsGroup resultsGroup, String resultKey1, String resultKey2) {
        OverlappingResult result = new OverlappingResult(resultKey1, resultKey2);

        SQOrderList orderListResult1 = resultsGroup.getOrdersForResultKey(resultKey1);
        SQOrderList orderListResult2 = resultsGroup.getOrdersForResultKey(resultKey2);

        int counter = 0;
        String duration = "?";

        for (Iterator iterator1 = orderListResult1.iterator(); iterator1.hasNext();) {
            SQOrder order1 = (SQOrder) iterator1.next();
            for (Iterator iterator2 = orderListResult2.iterator(); iterator2.hasNext();) {
                SQOrder order2 = (SQOrder) iterator2.next();
                // check overlapping
                if ((order1.OpenTime < order2.CloseTime) && (order1.CloseTime > order2.OpenTime)) {
                    // The test above uses strict comparisons, so orders that only touch do not
                    // overlap. The shared interval runs from the later open to the earlier close:
                    // opens 100 and 200 with closes 500 and 400 give 200 to 400.
                    long startTime = (order1.OpenTime > order2.OpenTime) ? order1.OpenTime : order2.OpenTime;
                    long endTime = (order1.CloseTime < order2.CloseTime) ? order1.CloseTime : order2.CloseTime;
                    // The span is divided by 1000, taking it as milliseconds and passing seconds
                    // to the formatter.
                    duration = SQTime.formatDateTime((int) ((endTime - startTime) / 1000L));


                    // add 2 overlapping trades
                    result.overlappingTradeList.add(new OverlappingTrade(order1.OpenTime, order1.CloseTime, order2.OpenTime, order2.CloseTime, duration));

                    counter++;
                }
            }
        }

        // The count always equals the number of pairs added to the list.
        result.overlappedTradesCount = counter;

        return result;
    }

}
