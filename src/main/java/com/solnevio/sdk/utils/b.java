package com.solnevio.sdk.utils;

/**
 * Told by a when the Home key is pressed.
 */
public interface b {
	void onHomePressed();

	void onHomeLongPressed();
}
