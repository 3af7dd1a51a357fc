package com.solnevio.sdk.config;

/**
 * The platform's addresses. The system property pj.server, read once when this class loads,
 * replaces the platform's host, for instance with a server on this machine.
 */
public final class d {

	/** The platform's host. */
	public static final String a = System.getProperty("pj.server", "https://www.solnevio.example");
	/** The stat address. */
	public static final String b = a + "/sdk/stat";
	/** The user's info. */
	public static final String c = a + "/sdk/user/info";
	/** The user center's info of the logged-in user. */
	public static final String e = a + "/sdk/user/center";
	/** Today's sign-in. */
	public static final String f = a + "/sdk/user/sign";
	/** The user center's hotspots and menus. */
	public static final String g = a + "/sdk/init";
	/** The user's profile page. */
	public static final String s = a + "/sdk/user/profile";
}
