<definition>
<name>What-If rule</name>
<description>Removes the trades the rule rejects</description>
<dirname>WhatIf</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.WhatIf;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.WhatIf;

public class [class_name] extends WhatIf {

	public [class_name]() {
		setName("[class_name]");
	}

	@Override
	public void filter(SQOrderList trades) throws Exception {
		// remove the trades the rule rejects
	}
}
