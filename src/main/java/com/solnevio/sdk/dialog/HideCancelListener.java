/*
 * Dismisses the hide dialog it was given when cancel is clicked, leaving the floating icon as it
 * is.
 */
package com.solnevio.sdk.dialog;

import android.view.View;

/**
 * The hide dialog's cancel: closes it.
 */
final class HideCancelListener implements View.OnClickListener {
	private HideFloatDialog dialog;

	HideCancelListener(HideFloatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
