package com.solnevio.sdk;

import android.os.Bundle;

/**
 * Implemented by the game to hear the outcome of the SDK's requests.
 */
public interface CallbackListener {

	/** The request itself failed, or its reply could not be read. */
	void onError(Throwable error);

	void onInfoError(PJError error);

	/** The user's fields, under keys com.solnevio.sdk.UID, com.solnevio.sdk.TOKEN and so on. */
	void onInfoSuccess(Bundle info);

	void onLogoutError(PJError error);
}
