package com.solnevio.sdk.api;

import android.os.Bundle;

import com.solnevio.sdk.CallbackListener;
import com.solnevio.sdk.PJError;

/**
 * Hears one platform request: a success hands on the reply as the Bundle's "info", every failure
 * reaches requestFailed.
 */
public abstract class BaseRequestCallBack implements CallbackListener {

	public abstract void requestFinished(Bundle args);

	public abstract void requestFailed();

	@Override
	public void onError(Throwable error) {
		requestFailed();
	}

	@Override
	public void onInfoError(PJError error) {
		requestFailed();
	}

	@Override
	public void onInfoSuccess(Bundle info) {
		requestFinished(info);
	}

	@Override
	public void onLogoutError(PJError error) {
		requestFailed();
	}
}
