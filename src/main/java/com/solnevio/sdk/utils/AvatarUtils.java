package com.solnevio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The avatar as the user center shows it, and its copy in the SDK's cache folder.
 */
public class AvatarUtils {
	private static final int AVATAR_DP = 64;

	public static Bitmap scaleAvatar(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		int size = (int) (AVATAR_DP * context.getResources().getDisplayMetrics().density);
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}

	/** Keeps the avatar in the cache folder that AvatarLoadTask makes. */
	public static void saveAvatar(Bitmap bitmap) {
		savePng(bitmap, new File(new File(Environment.getExternalStorageDirectory(), "cache/pj"), "avatar.png"));
	}

	static void savePng(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
