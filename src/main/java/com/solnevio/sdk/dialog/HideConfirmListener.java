package com.solnevio.sdk.dialog;

import android.view.View;

import com.solnevio.sdk.widget.FloatIcon;

/**
 * The hide dialog's confirm: hides the floating icon until the next init, then closes the dialog.
 */
final class HideConfirmListener implements View.OnClickListener {
	private HideFloatDialog dialog;

	HideConfirmListener(HideFloatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		FloatIcon.getInstance().hideUntilNextInit();
		dialog.dismiss();
	}
}
