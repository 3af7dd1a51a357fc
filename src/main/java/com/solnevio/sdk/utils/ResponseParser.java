package com.solnevio.sdk.utils;

import com.solnevio.sdk.CallbackListener;
import com.solnevio.sdk.bean.common.Base;
import com.solnevio.sdk.bean.common.UserCenterData.UCenterDaTa;
import com.solnevio.sdk.bean.common.UserData;
import com.solnevio.sdk.res.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the platform's replies.
 */
public final class ResponseParser {

	/**
	 * Parses a reply {code, msg, data}. Where it can't, the listener's onError is told and the Base
	 * has code "-1" with the text Strings.GET_INFO_FAILED.
	 */
	public static Base parseBase(String response, CallbackListener listener) {
		Base base = new Base();
		try {
			JSONObject json = new JSONObject(response);
			base.setCode(json.getString("code"));
			base.setMsg(json.optString("msg"));
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				UserData user = new UserData();
				user.setUid(data.optString("uid"));
				user.setToken(data.optString("token"));
				user.setUserName(data.optString("userName"));
				user.setNiceName(data.optString("niceName"));
				user.setEmail(data.optString("email"));
				user.setActiveTime(data.optString("activeTime"));
				user.setCreatedTime(data.optString("createdTime"));
				base.setData(user);
			}
		} catch (JSONException ex) {
			listener.onError(ex);
			base.setCode("-1");
			base.setMsg(Strings.GET_INFO_FAILED);
		}
		return base;
	}

	/**
	 * The user center's data in a reply {code, msg, data}; null where the reply can't be read.
	 */
	public static UCenterDaTa parseUserCenterData(String response) {
		try {
			JSONObject data = new JSONObject(response).getJSONObject("data");
			UCenterDaTa user = new UCenterDaTa();
			user.setUid(data.optString("uid"));
			user.setAutoLogin(data.optBoolean("autoLogin"));
			user.setNiceName(data.optString("niceName"));
			user.setPjPoint(data.optInt("pjPoint"));
			user.setPjSilver(data.optInt("pjSilver"));
			user.setTodaySign(data.optInt("todaySign"));
			user.setSignTimes(data.optInt("signTimes"));
			user.setVipLevel(data.optInt("vipLevel"));
			user.setAvatar(data.has("avatar") ? data.getString("avatar") : null);
			return user;
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
