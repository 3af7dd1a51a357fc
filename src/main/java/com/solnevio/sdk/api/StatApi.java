package com.solnevio.sdk.api;

import android.content.Context;

import com.solnevio.sdk.config.BundleFactory;
import com.solnevio.sdk.config.ServerUrls;
import com.solnevio.sdk.net.AsyncHttpClient;
import com.solnevio.sdk.net.AsyncHttpResponseHandler;
import com.solnevio.sdk.net.RequestParams;

/**
 * Tells the platform that the game started.
 */
public class StatApi {

	/**
	 * Posts the base params to the platform's stat address; callback may be null.
	 */
	public void pjPost(Context context, AsyncHttpResponseHandler callback) {
		new AsyncHttpClient().post(ServerUrls.STAT, new RequestParams(BundleFactory.createBaseParams(context)), callback);
	}
}
