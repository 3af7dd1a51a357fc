/*
 * Derived once, at class load, from the parent of Constants.DEFAULT_CACHE_FOLDER.
 */
package com.dordero.core;

import java.io.File;

public class RecordConfig {
	/** SDK 的工作目录 */
	public static String DEFAULT_PATH = new File(Constants.DEFAULT_CACHE_FOLDER).getParent();
}
