package com.solnevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solnevio.sdk.activity.WebActivity;
import com.solnevio.sdk.bean.common.Hotspot;
import com.solnevio.sdk.bean.common.MenuNavs;
import com.solnevio.sdk.config.BundleFactory;
import com.solnevio.sdk.config.ConfigurationInfo;
import com.solnevio.sdk.config.MenuConfig;
import com.solnevio.sdk.config.ServerUrls;
import com.solnevio.sdk.net.AsyncHttpClient;
import com.solnevio.sdk.net.AsyncHttpResponseHandler;
import com.solnevio.sdk.net.RequestParams;
import com.solnevio.sdk.widget.FloatIcon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry: the game inits it from its Activity with the app id that the platform gave it.
 */
public class PJApi {

	public static Context mContext;
	/** The user center's hotspots, as init got them from the platform. */
	public static ArrayList<Hotspot> hotspots = new ArrayList<Hotspot>();
	/** True until the user center's first successful fetch. */
	public static boolean isFirstInit;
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
		isFirstInit = ConfigurationInfo.getIsFirstInit(activity);
		FloatIcon.getInstance().attach(activity);
		// the user center's hotspots and menus
		new AsyncHttpClient().post(ServerUrls.INIT, new RequestParams(BundleFactory.createBaseParams(activity)),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject json = new JSONObject(content);
							JSONArray list = json.getJSONArray("hotspots");
							hotspots.clear();
							for (int i = 0; i < list.length(); i++) {
								JSONObject item = list.getJSONObject(i);
								hotspots.add(new Hotspot(item.getInt("type"), item.getString("title"), item
										.getString("url")));
							}
							list = json.getJSONArray("menus");
							MenuConfig.getMenus().clear();
							for (int i = 0; i < list.length(); i++) {
								JSONObject item = list.getJSONObject(i);
								MenuConfig.getMenus().add(new MenuNavs(item.getString("name"), item
										.getString("url")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Starts the given activity from the game with the page's url and the parameters that go with
	 * it.
	 */
	public static void startActivity(Class<?> activityClass, String url, Bundle bundle) {
		Intent intent = new Intent(mContext, activityClass);
		intent.putExtra(WebActivity.EXTRA_URL, url);
		intent.putExtra(WebActivity.EXTRA_PARAMS, bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Asks the platform for the info of the user whose token the last login saved; the listener
	 * hears the outcome on the caller's looper.
	 */
	public void getUserInfo(CallbackListener listener) {
		new AsyncHttpClient().post(ServerUrls.USER_INFO, new RequestParams(BundleFactory.createBaseParams(mContext)),
				new UserInfoHandler(this, listener));
	}
}
