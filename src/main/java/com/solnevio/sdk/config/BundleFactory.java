/*
 * Builds the Bundle of common request parameters from configuration, device info, the API app id
 * and manifest metadata.
 */
package com.solnevio.sdk.config;

import android.content.Context;
import android.os.Bundle;

import com.solnevio.sdk.PJApi;
import com.solnevio.sdk.utils.ManifestUtils;

/**
 * 共享参数工作类
 * 
 * 
 */
public final class BundleFactory {

	/**
	 * 设置基础应用参数
	 */
	public static Bundle createBaseParams(Context context) {
		// A new Bundle on each call, so callers can add entries without affecting other requests.
		Bundle parameters = new Bundle();
		parameters.putString("token",ConfigurationInfo.getCurrentToken(context));
		parameters.putString("udid", DeviceInfo.getUdid());
		// The numeric app id is stored as text, like every value in this Bundle.
		parameters.putString("gameId",String.valueOf(PJApi.getAppId()));
		parameters.putString("sdkVersion", "1.7.4");
		parameters.putString("appVersion", DeviceInfo.getAppVersion(context));
		// The channel comes from the PJ_CHANNEL meta-data entry in the app manifest.
		parameters.putString("channel",ManifestUtils.getMetaData(context, "PJ_CHANNEL"));
		return parameters;
	}
}
