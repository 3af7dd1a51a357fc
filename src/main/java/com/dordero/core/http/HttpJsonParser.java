package com.dordero.core.http;

import com.dordero.core.share.ShareUrl;
import com.dordero.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The site answers {"code":..., "msg":..., "data":...}; code 1 is success, except in the status
 * reply, where code is the file's status (Constants.FILE_*), msg its path id, "parts" the parts
 * already held and "switch" the upload switch.
 */
public class HttpJsonParser {
	private static final String TAG = HttpJsonParser.class.getSimpleName();

	/** code, msg, and success for code 1; null where the reply is no such JSON. */
	private static JSONObject parse(String json, ParserResult result) {
		try {
			JSONObject obj = new JSONObject(json);
			result.setCode(obj.getInt("code"));
			result.setMsg(obj.optString("msg"));
			result.setParserSuccess(result.getCode() == 1);
			return obj;
		} catch (JSONException e) {
			LogUtils.w(TAG, "parse failed: " + json);
			return null;
		}
	}

	/** obj: the names of the parts on the server; hotobj: the upload switch (Integer). */
	public static ParserResult parseGetStatusResult(String json) {
		ParserResult result = new ParserResult();
		JSONObject obj = parse(json, result);
		if (obj != null) {
			List<String> parts = new ArrayList<String>();
			JSONArray array = obj.optJSONArray("parts");
			for (int i = 0; array != null && i < array.length(); i++) {
				parts.add(array.optString(i));
			}
			result.setObj(parts);
			result.setHotobj(obj.optInt("switch"));
		}
		return result;
	}

	/** obj: the ShareUrl. */
	public static ParserResult parseGetShareUrlResult(String json) {
		ParserResult result = new ParserResult();
		JSONObject obj = parse(json, result);
		if (result.isParserSuccess()) {
			result.setObj(new ShareUrl(obj.optJSONObject("data").optString("url")));
		}
		return result;
	}

	/** code: 1 where the cloud store is to be used; obj: the data (id, uptoken, is_qiniu, share_url) as text. */
	public static ParserResult parseUploadSwitch(String json) {
		ParserResult result = new ParserResult();
		JSONObject obj = parse(json, result);
		if (obj != null) {
			result.setObj(obj.optString("data", null));
		}
		return result;
	}

	/** obj: the path id. */
	public static ParserResult parseGetFileIdResult(String json) {
		ParserResult result = new ParserResult();
		JSONObject obj = parse(json, result);
		if (result.isParserSuccess()) {
			result.setObj(obj.optString("data"));
		}
		return result;
	}

	public static ParserResult parseUploadFileResult(String json) {
		ParserResult result = new ParserResult();
		parse(json, result);
		return result;
	}
}
