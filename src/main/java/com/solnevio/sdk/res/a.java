package com.solnevio.sdk.res;

import java.util.Locale;

/**
 * The SDK's texts, from CNSTRINGS, or from ENSTRINGS where the locale is not Chinese.
 */
public final class a {

	/** PJ_COINS */
	public static final String p;
	/** PJ_POINT */
	public static final String q;
	/** HIDE */
	public static final String r;
	/** AUTO_LOGIN */
	public static final String o;
	/** VIP_TIPS */
	public static final String n;
	/** HIDE_TIPS_TITLE */
	public static final String l;
	/** HIDE_TIPS_BODY */
	public static final String m;
	/** CANCEL */
	public static final String N;
	/** CONFIRM */
	public static final String O;
	/** GET_INFO_FAILED */
	public static final String s;

	static {
		ResourceFieldReader reader = new ResourceFieldReader(
				"zh".equals(Locale.getDefault().getLanguage()) ? CNSTRINGS.class : ENSTRINGS.class);
		p = reader.getValue("PJ_COINS");
		q = reader.getValue("PJ_POINT");
		r = reader.getValue("HIDE");
		o = reader.getValue("AUTO_LOGIN");
		n = reader.getValue("VIP_TIPS");
		l = reader.getValue("HIDE_TIPS_TITLE");
		m = reader.getValue("HIDE_TIPS_BODY");
		N = reader.getValue("CANCEL");
		O = reader.getValue("CONFIRM");
		s = reader.getValue("GET_INFO_FAILED");
	}
}
