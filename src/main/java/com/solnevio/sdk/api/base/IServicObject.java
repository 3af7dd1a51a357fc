/*
 * Typed result callback: subclasses implement succes, while the start, finish and failure hooks do
 * nothing unless overridden.
 */
package com.solnevio.sdk.api.base;

import org.apache.http.Header;

public abstract class IServicObject<T> {

	public abstract void succes(int statusCode, Header[] headers, T object);

	public void onFinish() {
	}

	public void onStart() {
	}

	protected void handleFailureMessage(Throwable error, String responseX) {
	}

}
