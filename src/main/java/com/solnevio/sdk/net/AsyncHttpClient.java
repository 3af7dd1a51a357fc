/*
 * Starts HTTP requests off the calling thread. Each of get, post, put and delete builds an Apache
 * request on the shared client with a fresh BasicHttpContext. sendRequest then runs it on a new
 * AsyncHttpRequest thread, so every call returns at once and the handler hears the outcome later.
 * A get with params appends their URL-encoded string after a question mark, and post and put carry
 * them as a form body.
 */
package com.solnevio.sdk.net;

import android.content.Context;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Sends each request on its own thread; the handler hears the outcome. The params of a get go
 * into the query string, those of a post or put into a form body.
 */
public class AsyncHttpClient {

	/**
	 * One client serves all requests; its pooling connection manager lets the threads started by
	 * sendRequest use it at the same time.
	 */
	private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Null params send the url unchanged; otherwise params a=1 and b="x y" become
		// url?a=1&b=x+y.
		String query = params == null ? url : url + "?" + params.getParamString();
		sendRequest(httpClient, new BasicHttpContext(), new HttpGet(query), null, responseHandler, null);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest(httpClient, new BasicHttpContext(), withBody(new HttpPost(url), params), null, responseHandler, null);
	}

	public void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest(httpClient, new BasicHttpContext(), withBody(new HttpPut(url), params), null, responseHandler, null);
	}

	public void delete(String url, AsyncHttpResponseHandler responseHandler) {
		sendRequest(httpClient, new BasicHttpContext(), new HttpDelete(url), null, responseHandler, null);
	}

	/**
	 * The cast holds for the HttpPost and HttpPut passed here; null params leave the request with
	 * no body.
	 */
	private HttpUriRequest withBody(HttpUriRequest request, RequestParams params) {
		if (params != null) {
			((HttpEntityEnclosingRequest) request).setEntity(params.getEntity());
		}
		return request;
	}

	/**
	 * Every call in this class passes null for contentType and context, so no header is added;
	 * each request gets its own new Thread.
	 */
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		new Thread(new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler)).start();
	}
}
