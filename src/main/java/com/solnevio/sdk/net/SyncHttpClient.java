/*
 * Turns AsyncHttpClient's callback API into blocking calls that return the response body as a
 * String. sendRequest runs each AsyncHttpRequest directly on the calling thread. The shared
 * responseHandler also overrides sendMessage to handle each message at once, so onSuccess or
 * onFailure has already stored result by the time a get, post, put or delete wrapper returns.
 * Subclasses choose through onRequestFailed what string a failure yields. result and responseCode
 * hold the values of the latest request only.
 */
package com.solnevio.sdk.net;

import android.content.Context;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public abstract class SyncHttpClient extends AsyncHttpClient {

	protected String result;
	int responseCode;

	protected AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			result = response;
		}

		@Override
		public void onFailure(Throwable e, String response) {
			result = onRequestFailed(e, response);
		}

		// handle the message directly on the calling thread
		@Override
		protected void sendMessage(Message msg) {
			handleMessage(msg);
		}

		@Override
		void sendResponseMessage(HttpResponse response) {
			// The status is recorded before the superclass handles the response, so
			// getResponseCode reflects it even when the request ends in onFailure.
			responseCode = response.getStatusLine().getStatusCode();
			super.sendResponseMessage(response);
		}

	};

	/**
	 * Whatever this returns becomes the value the blocking wrapper hands back on failure.
	 */
	public abstract String onRequestFailed(Throwable e, String response);

	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		// Calling run() instead of starting a thread is what makes the call block until the
		// handler has finished.
		new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler).run();
	}

	public String get(String url) {
		get(url, null, responseHandler);
		// result was filled in synchronously by responseHandler during the call above.
		return result;
	}

	public String get(String url, RequestParams params) {
		get(url, params, responseHandler);
		return result;
	}

	public String post(String url) {
		post(url, null, responseHandler);
		return result;
	}

	public String post(String url, RequestParams params) {
		post(url, params, responseHandler);
		return result;
	}

	public String put(String url) {
		put(url, null, responseHandler);
		return result;
	}

	public String put(String url, RequestParams params) {
		put(url, params, responseHandler);
		return result;
	}

	public String delete(String url) {
		delete(url, null, responseHandler);
		return result;
	}

	public String delete(String url, RequestParams params) {
		delete(url, params, responseHandler);
		return result;
	}

	/** The params go into the query string, as with a get. */
	public void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		delete(params == null ? url : url + "?" + params.getParamString(), responseHandler);
	}

	public int getResponseCode() {
		return responseCode;
	}

}
