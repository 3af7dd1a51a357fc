package com.solnevio.sdk.config;

/**
 * The platform's addresses. The system property pj.server, read once when this class loads,
 * replaces the platform's host, for instance with a server on this machine.
 */
public final class ServerUrls {

	/** The platform's host. */
	public static final String HOST = System.getProperty("pj.server", "https://www.solnevio.example");
	/** The stat address. */
	public static final String STAT = HOST + "/sdk/stat";
	/** The user's info. */
	public static final String USER_INFO = HOST + "/sdk/user/info";
	/** The user center's info of the logged-in user. */
	public static final String USER_CENTER = HOST + "/sdk/user/center";
	/** Today's sign-in. */
	public static final String USER_SIGN = HOST + "/sdk/user/sign";
	/** The user center's hotspots and menus. */
	public static final String INIT = HOST + "/sdk/init";
	/** The user's profile page. */
	public static final String USER_PROFILE = HOST + "/sdk/user/profile";
}
