package com.sysarex.core.pluginsJarBuilder;

import com.sysarex.core.db.BaseDb;

/**
 * Database of the plugin jar builder: the shared settings database.
 */
public class Db {

	public static void init() {
		BaseDb.getInstance();
	}

	public static BaseDb getInstance() {
		return BaseDb.getInstance();
	}
}
