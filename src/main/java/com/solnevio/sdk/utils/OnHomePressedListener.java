package com.solnevio.sdk.utils;

/**
 * Told by HomeWatcher when the Home key is pressed.
 */
public interface OnHomePressedListener {
	void onHomePressed();

	void onHomeLongPressed();
}
