/*
 * Fixes every SDK text once, when the class loads. The default locale's language picks CNSTRINGS
 * for "zh" and ENSTRINGS for any other, and each constant takes what ResourceFieldReader returns
 * for its name. A later change of locale leaves the texts as they are.
 */
package com.solnevio.sdk.res;

import java.util.Locale;

/**
 * The SDK's texts, from CNSTRINGS, or from ENSTRINGS where the locale is not Chinese.
 */
public final class Strings {

	public static final String PJ_COINS;
	public static final String PJ_POINT;
	public static final String HIDE;
	public static final String AUTO_LOGIN;
	public static final String VIP_TIPS;
	public static final String HIDE_TIPS_TITLE;
	public static final String HIDE_TIPS_BODY;
	public static final String CANCEL;
	public static final String CONFIRM;
	public static final String GET_INFO_FAILED;

	static {
		// Only the language is compared, so zh_CN and zh_TW both read CNSTRINGS.
		ResourceFieldReader reader = new ResourceFieldReader(
				"zh".equals(Locale.getDefault().getLanguage()) ? CNSTRINGS.class : ENSTRINGS.class);
		PJ_COINS = reader.getValue("PJ_COINS");
		PJ_POINT = reader.getValue("PJ_POINT");
		HIDE = reader.getValue("HIDE");
		AUTO_LOGIN = reader.getValue("AUTO_LOGIN");
		VIP_TIPS = reader.getValue("VIP_TIPS");
		HIDE_TIPS_TITLE = reader.getValue("HIDE_TIPS_TITLE");
		HIDE_TIPS_BODY = reader.getValue("HIDE_TIPS_BODY");
		CANCEL = reader.getValue("CANCEL");
		CONFIRM = reader.getValue("CONFIRM");
		GET_INFO_FAILED = reader.getValue("GET_INFO_FAILED");
	}
}
