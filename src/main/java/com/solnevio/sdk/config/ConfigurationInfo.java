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

	/** The user center's JSON as last fetched; "unknown" where none was saved. */
	public static String getInfoStr(Context context) {
		return prefs(context).getString("info", "unknown");
	}

	public static void setInfoStr(Context context, String info) {
		prefs(context).edit().putString("info", info).commit();
	}

	/** True until the user center's first successful fetch. */
	public static boolean getIsFirstInit(Context context) {
		return prefs(context).getBoolean("first_init", true);
	}

	public static void setIsFirstInit(Context context, boolean isFirstInit) {
		prefs(context).edit().putBoolean("first_init", isFirstInit).commit();
	}

	public static void setIsAutoLogin(Context context, boolean isAutoLogin) {
		prefs(context).edit().putBoolean("auto_login", isAutoLogin).commit();
	}

	/** The avatar's address; "unknow" where none was saved. */
	public static String getAvatarUrl(Context context) {
		return prefs(context).getString("avatar_url", "unknow");
	}

	public static void setAvatarUrl(Context context, String url) {
		prefs(context).edit().putString("avatar_url", url).commit();
	}
}
