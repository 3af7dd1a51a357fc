package com.solnevio.sdk.config;

import android.content.Context;
import android.provider.Settings;

import com.solnevio.sdk.PJApi;

/**
 * The device and the app.
 */
public final class DeviceInfo {

	/**
	 * The device's id (ANDROID_ID), read through the context that PJApi's init keeps.
	 */
	public static String getUdid() {
		return Settings.Secure.getString(PJApi.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The app's version name; null where it can't be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
