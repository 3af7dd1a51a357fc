/*
 * Parses each successful HTTP body into a Base envelope and routes it. A code other than STATUS_OK
 * becomes a PJError passed to the listener's onLogoutError, an OK code goes to the
 * onSuccessResponse hook for subclasses, and request failures go to onError.
 */
package com.solnevio.sdk.handler;

import com.solnevio.sdk.CallbackListener;
import com.solnevio.sdk.PJError;
import com.solnevio.sdk.bean.common.Base;
import com.solnevio.sdk.net.AsyncHttpResponseHandler;
import com.solnevio.sdk.utils.ResponseParser;

import org.apache.http.Header;

public class ResponseCallbackHandler extends AsyncHttpResponseHandler {

	private CallbackListener listener;

	public ResponseCallbackHandler(CallbackListener listener) {
		this.listener = listener;
	}

	/**
	 * Called when the response code equals the success status.
	 */
	protected void onSuccessResponse(int statusCode, Header[] headers, String response) {
	}

	@Override
	protected void handleFailureMessage(Throwable error, String response) {
		// The superclass handling runs before the listener is notified of the error.
		super.handleFailureMessage(error, response);
		listener.onError(error);
	}

	@Override
	protected void handleSuccessMessage(int statusCode, Header[] headers,
			String response) {
		super.handleSuccessMessage(statusCode, headers, response);
		Base base = ResponseParser.parseBase(response,listener);
		if (!base.getCode().equals(Base.STATUS_OK)) {
			// A non-OK code must be numeric text, or parseInt throws; for example, code "2" gives
			// a PJError with code 2.
			int code = Integer.parseInt(base.getCode());
			PJError error = new PJError(code, base.getMsg());
			listener.onLogoutError(error);
		} else {
			onSuccessResponse(statusCode, headers, response);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
