package com.solnevio.sdk.utils;

import android.content.Context;

/**
 * The ids of the SDK's resources, looked up by name in the app's package.
 */
public class ResourceUtils {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}
}
