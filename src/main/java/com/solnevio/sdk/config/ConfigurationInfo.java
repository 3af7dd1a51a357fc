package com.solnevio.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps in the app's SharedPreferences "pj_config": the platform's sign-in saves the
 * uid and token there under "uid" and "token".
 */
public class ConfigurationInfo {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("pj_config", Context.MODE_PRIVATE);
	}

	public static String getCurrentToken(Context context) {
		return prefs(context).getString("token", null);
	}

	public static String getUid(Context context) {
		return prefs(context).getString("uid", null);
	}
}
