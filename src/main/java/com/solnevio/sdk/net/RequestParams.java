/*
 * Collects string parameters in insertion order and turns them into name-value pairs on demand,
 * URL-encoded in UTF-8. AsyncHttpClient's post and put send them as a form entity, and its get
 * sends them as a query string.
 */
package com.solnevio.sdk.net;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * A request's parameters, in the order they were put, sent as a form body or a query string.
 */
public class RequestParams {

	/**
	 * A LinkedHashMap keeps the order of put; putting a key again replaces its value but keeps the
	 * key's first position.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	/** Starts with the bundle's strings. */
	public RequestParams(Bundle bundle) {
		// Bundle.getString gives null for a value that isn't a String, so such keys are kept with
		// a null value.
		for (String key : bundle.keySet()) {
			put(key, bundle.getString(key));
		}
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	HttpEntity getEntity() {
		return new UrlEncodedFormEntity(pairs(), Consts.UTF_8);
	}

	String getParamString() {
		return URLEncodedUtils.format(pairs(), "UTF-8");
	}

	/**
	 * Built anew on each call, so params put after one request show up in the next.
	 */
	private List<NameValuePair> pairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}
}
