/*
 * Handles the sign request's response. A failure with a non-null error is logged under the
 * UserCenter's TAG. On success the content is logged and UserCenter.GetInfoFromWeb is called.
 */
package com.solnevio.sdk.dialog;

import com.solnevio.sdk.net.AsyncHttpResponseHandler;
import com.solnevio.sdk.utils.Prints;

import org.apache.http.Header;

final class SignHandler extends AsyncHttpResponseHandler {
	private UserCenter userCenter;

	SignHandler(UserCenter userCenter) {
		this.userCenter = userCenter;
	}

	@Override
	protected final void handleFailureMessage(Throwable error, String content) {

		super.handleFailureMessage(error, content);
		if (error != null) {
			Prints.e(userCenter.TAG, "Sign--" + "fai:" + error.toString());
		}
	}

	@Override
	protected final void handleSuccessMessage(int statusCode, Header[] headers, String content) {
		super.handleSuccessMessage(statusCode, headers, content);
		Prints.i(userCenter.TAG, "Sign--" + "suc:" + content);
		// Only a successful sign leads to this follow-up call.
		userCenter.GetInfoFromWeb();
	}

}
