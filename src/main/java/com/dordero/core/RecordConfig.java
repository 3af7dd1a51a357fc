package com.dordero.core;

import android.os.Environment;

import java.io.File;

public class RecordConfig {
	/** SDK 的工作目录 */
	public static String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "youshixiu";
}
