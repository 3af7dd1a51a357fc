/*
 * The body of one request's thread: it tells the handler the start, then either the response or
 * the IOException, then the finish.
 */
package com.solnevio.sdk.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs one request and tells the handler (which may be null) its start, outcome and finish.
 */
class AsyncHttpRequest implements Runnable {
	private final DefaultHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final AsyncHttpResponseHandler responseHandler;

	public AsyncHttpRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
			AsyncHttpResponseHandler responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
	}

	@Override
	public void run() {
		if (responseHandler != null) {
			responseHandler.sendStartMessage();
		}
		// Only IOException is caught; the handler gets it with null content, and the finish
		// message below still follows.
		try {
			HttpResponse response = client.execute(request, context);
			if (responseHandler != null) {
				responseHandler.sendResponseMessage(response);
			}
		} catch (IOException e) {
			if (responseHandler != null) {
				responseHandler.sendFailureMessage(e, null);
			}
		}
		// Sent after both branches, so onFinish comes after onSuccess or onFailure.
		if (responseHandler != null) {
			responseHandler.sendFinishMessage();
		}
	}
}
