package com.solnevio.sdk.utils;

import android.content.Context;

/**
 * The ids of the SDK's resources, looked up by name in the app's package.
 */
public class h {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int a(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int b(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int c(Context context, String name) {
		return get(context, name, "style");
	}

	public static int d(Context context, String name) {
		return get(context, name, "id");
	}
}
