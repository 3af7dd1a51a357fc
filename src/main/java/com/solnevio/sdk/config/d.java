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
}
