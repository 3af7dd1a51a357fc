/*
 * Forwards info, debug, warning and error messages to android.util.Log. The one-argument i uses
 * the fixed tag LYCore; the other methods use the caller's tag.
 */
package com.dordero.core.utils;

import android.util.Log;

/**
 * The SDK's log calls, over android.util.Log.
 */
public class LogUtils {
	private static final String TAG = "LYCore";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
