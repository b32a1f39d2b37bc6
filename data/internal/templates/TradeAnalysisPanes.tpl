<definition>
<name>Trade analysis pane</name>
<description>Chart or table of the Trade analysis tab</description>
<dirname>TradeAnalysisPanes</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.TradeAnalysisPanes;

import com.sysarex.lib.results.SQData;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.TradeAnalysisPane;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class [class_name] extends TradeAnalysisPane {

	@Override
	public JComponent draw(SQResultsGroup strategyResult, SQData pars) {
		SQOrderList orders = filterOrders(strategyResult, pars);
		return new JLabel(orders.size() + " trades");
	}

	@Override
	public String toString() {
		return "[class_name]";
	}
}
