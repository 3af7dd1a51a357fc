package com.solnevio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmaps kept by key in the app's cache folder.
 */
public class d {
	/** The avatar's key. */
	public static final String y = "pj_avatar";

	public static void a(Context context, String key, Bitmap bitmap) {
		i.a(bitmap, new File(context.getCacheDir(), key));
	}

	/** The bitmap kept under key, or null. */
	public static Bitmap b(Context context, String key) {
		return BitmapFactory.decodeFile(new File(context.getCacheDir(), key).getPath());
	}
}
