package com.solnevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.solnevio.sdk.config.BundleFactory;
import com.solnevio.sdk.config.d;
import com.solnevio.sdk.net.AsyncHttpClient;
import com.solnevio.sdk.net.RequestParams;

/**
 * The SDK's entry: the game inits it from its Activity with the app id that the platform gave it.
 */
public class PJApi {

	public static Context mContext;
	private static int appId;

	/** True while getUserInfo's request is in flight. */
	boolean loading;

	public static int getAppId() {
		return appId;
	}

	/**
	 * Keeps the Activity and the app id, then posts the stat once off the main thread.
	 */
	public void init(Activity activity, int appId) {
		mContext = activity;
		PJApi.appId = appId;
		new Thread(new StatPostTask(this)).start();
	}

	/**
	 * Asks the platform for the info of the user whose token the last login saved; the listener
	 * hears the outcome on the caller's looper.
	 */
	public void getUserInfo(CallbackListener listener) {
		Bundle base = BundleFactory.createBaseParams(mContext);
		RequestParams params = new RequestParams();
		for (String key : base.keySet()) {
			params.put(key, base.getString(key));
		}
		new AsyncHttpClient().post(d.c, params, new UserInfoHandler(this, listener));
	}
}
