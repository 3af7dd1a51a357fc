package com.solnevio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the app's manifest.
 */
public final class ManifestUtils {

	/**
	 * The value of the application's meta-data of that name, such as PJ_CHANNEL; null where there
	 * is none.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
