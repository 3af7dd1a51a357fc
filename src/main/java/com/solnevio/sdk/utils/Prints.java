/*
 * Thin wrappers that pass each tag and message straight to android.util.Log at the debug, info or
 * error level.
 */
package com.solnevio.sdk.utils;

import android.util.Log;

/**
 * The SDK's log calls.
 */
public class Prints {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
