/*
 * Logs the result of a change-log status request under the owning UserCenter's TAG, which it
 * reaches through the given ChangeLogDialog. Each override calls the superclass first and reads
 * nothing else from the response.
 */
package com.solnevio.sdk.dialog;

import com.solnevio.sdk.net.AsyncHttpResponseHandler;
import com.solnevio.sdk.utils.Prints;

import org.apache.http.Header;

final class ChangeLogStatusHandler extends AsyncHttpResponseHandler {
	private ChangeLogDialog changeLogDialog;

	ChangeLogStatusHandler(ChangeLogDialog changeLogDialog) {
		this.changeLogDialog = changeLogDialog;
	}

	@Override
	protected final void handleFailureMessage(Throwable error, String content) {
		super.handleFailureMessage(error, content);
		// A failure whose error is null goes to the superclass but is not logged.
		if (error != null) {
			// changeLogDialog.owner must be set before a response arrives.
			Prints.e(changeLogDialog.owner.TAG, "ChangeLogStatus--" + "fail" + error.toString());
		}
	}

	@Override
	protected final void handleSuccessMessage(int statusCode, Header[] headers, String content) {
		super.handleSuccessMessage(statusCode, headers, content);
		Prints.i(changeLogDialog.owner.TAG, "ChangeLogStatus--" + "suc" + content.toString());
	}
}
