/*
 * Turns a request thread's events into callbacks. Each send method wraps an event in a Message
 * whose what is one of four codes. sendMessage either posts it to the Handler bound at
 * construction or handles it at once. handleMessage then unpacks obj and calls onStart, onSuccess,
 * onFailure or onFinish. Subclasses override the on methods; the handle methods sit in between so
 * that a subclass can also see the headers.
 */
package com.solnevio.sdk.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Told the outcome of one request. Made on a thread with a Looper, its callbacks run on that
 * looper; made on another thread, they run on the request's thread.
 */
public class AsyncHttpResponseHandler {
	/**
	 * Values of Message.what; handleMessage switches on them and ignores any other value.
	 */
	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
	protected static final int START_MESSAGE = 2;
	protected static final int FINISH_MESSAGE = 3;

	/**
	 * Null when built on a thread without a Looper; sendMessage then calls handleMessage directly
	 * on the request's thread.
	 */
	private Handler handler;

	public AsyncHttpResponseHandler() {
		if (Looper.myLooper() != null) {
			// Bound to the constructing thread's looper, so the callbacks run on that thread.
			handler = new Handler(Looper.myLooper()) {
				@Override
				public void handleMessage(Message msg) {
					AsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	/**
	 * The default drops the status code; override this overload to see it.
	 */
	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onFailure(Throwable error, String content) {
	}

	void sendStartMessage() {
		sendMessage(Message.obtain(null, START_MESSAGE));
	}

	void sendFinishMessage() {
		sendMessage(Message.obtain(null, FINISH_MESSAGE));
	}

	void sendFailureMessage(Throwable error, String content) {
		sendMessage(Message.obtain(null, FAILURE_MESSAGE, new Object[] { error, content }));
	}

	/**
	 * A status of 300 or more is a failure carrying the body.
	 */
	void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String content = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				content = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (IOException e) {
			sendFailureMessage(e, null);
			return;
		}
		// For example, a 404 with a body gives an HttpResponseException(404, reason) plus that
		// body, while a 204 with no entity is a success with null content.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), content);
		} else {
			// The order status, headers, content must match the casts in handleMessage's SUCCESS
			// case.
			sendMessage(Message.obtain(null, SUCCESS_MESSAGE,
					new Object[] { Integer.valueOf(status.getStatusCode()), response.getAllHeaders(), content }));
		}
	}

	protected void handleSuccessMessage(int statusCode, Header[] headers, String content) {
		onSuccess(statusCode, content);
	}

	protected void handleFailureMessage(Throwable error, String content) {
		onFailure(error, content);
	}

	/**
	 * obj's layout follows the send methods: three elements for success, two for failure, none for
	 * start and finish.
	 */
	protected void handleMessage(Message msg) {
		Object[] response;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			response = (Object[]) msg.obj;
			handleSuccessMessage(((Integer) response[0]).intValue(), (Header[]) response[1], (String) response[2]);
			break;
		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			handleFailureMessage((Throwable) response[0], (String) response[1]);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case FINISH_MESSAGE:
			onFinish();
			break;
		}
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}
}
