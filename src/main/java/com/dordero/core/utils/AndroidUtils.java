package com.dordero.core.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidUtils {
	private static final String TAG = AndroidUtils.class.getSimpleName();

	/**
	 * Writes a JPEG thumbnail of the video beside it (micro or mini size) and gives its path, or
	 * null where none can be made.
	 */
	public static String createVideoThumbnail(String path, boolean micro) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, micro ? MediaStore.Images.Thumbnails.MICRO_KIND
				: MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			LogUtils.w(TAG, "no thumbnail for " + path);
			return null;
		}
		String picPath = path + ".jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(picPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return picPath;
		} catch (IOException e) {
			LogUtils.w(TAG, "write thumbnail failed. " + e.getMessage());
			return null;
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
