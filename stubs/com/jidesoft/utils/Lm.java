// Stand-in for com.jidesoft.utils.Lm (no registry serves it), written from this program's calls: it registers the
// component library's key and checks nothing of this program.
package com.jidesoft.utils;

public class Lm {

	/** Nothing to check here: the stand-in components need no key. */
	public static void verifyLicense(String companyName, String projectName, String licenseKey) {
	}
}
