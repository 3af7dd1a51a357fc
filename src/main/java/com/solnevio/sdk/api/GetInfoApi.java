/*
 * Posts the user center's requests. Both public methods go through post, which adds uid and token
 * to the base params and sends them with a ResponseCallbackHandler that wraps the callback.
 */
package com.solnevio.sdk.api;

import android.content.Context;
import android.os.Bundle;

import com.solnevio.sdk.handler.ResponseCallbackHandler;
import com.solnevio.sdk.config.BundleFactory;
import com.solnevio.sdk.config.ServerUrls;
import com.solnevio.sdk.net.AsyncHttpClient;
import com.solnevio.sdk.net.RequestParams;

import org.apache.http.Header;

/**
 * The user center's requests: each posts the base params with the uid and token.
 */
public class GetInfoApi {
	private static GetInfoApi instance;

	/**
	 * Created on first use; synchronized keeps two concurrent first calls from creating two
	 * instances.
	 */
	public static synchronized GetInfoApi getInstance() {
		if (instance == null) {
			instance = new GetInfoApi();
		}
		return instance;
	}

	public void pjPostGetLoginInfo(Context context, String uid, String token, BaseRequestCallBack callback) {
		post(context, ServerUrls.USER_CENTER, uid, token, callback);
	}

	public void pjPostSign(Context context, String uid, String token, BaseRequestCallBack callback) {
		post(context, ServerUrls.USER_SIGN, uid, token, callback);
	}

	private void post(Context context, String url, String uid, String token, final BaseRequestCallBack callback) {
		RequestParams params = new RequestParams(BundleFactory.createBaseParams(context));
		params.put("uid", uid);
		params.put("token", token);
		// Only the success path is overridden here; other outcomes are left to
		// ResponseCallbackHandler with the given callback.
		new AsyncHttpClient().post(url, params, new ResponseCallbackHandler(callback) {
			@Override
			protected void onSuccessResponse(int statusCode, Header[] headers, String response) {
				Bundle args = new Bundle();
				// The raw response body goes on unparsed under the key info, which
				// BaseRequestCallBack passes to requestFinished.
				args.putString("info", response);
				callback.onInfoSuccess(args);
			}
		});
	}
}
