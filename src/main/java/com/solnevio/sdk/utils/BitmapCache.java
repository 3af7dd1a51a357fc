package com.solnevio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmaps kept by key in the app's cache folder.
 */
public class BitmapCache {
	/** The avatar's key. */
	public static final String AVATAR_KEY = "pj_avatar";

	public static void put(Context context, String key, Bitmap bitmap) {
		AvatarUtils.savePng(bitmap, new File(context.getCacheDir(), key));
	}

	/** The bitmap kept under key, or null. */
	public static Bitmap get(Context context, String key) {
		return BitmapFactory.decodeFile(new File(context.getCacheDir(), key).getPath());
	}
}
