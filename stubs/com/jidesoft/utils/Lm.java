// Stand-in for com.jidesoft.utils.Lm (no registry serves it), written from this program's calls: it registers the
// component library's key and checks nothing of this program.
package com.jidesoft.utils;

public class Lm {

	private static String company;
	private static String product;
	private static String key;

	public static synchronized void verifyLicense(String companyName, String projectName, String licenseKey) {
		company = companyName;
		product = projectName;
		key = licenseKey;
	}
}
