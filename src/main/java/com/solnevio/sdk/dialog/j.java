package com.solnevio.sdk.dialog;

import android.view.View;

/**
 * The hide dialog's confirm: hides the floating icon until the next init, then closes the dialog.
 */
final class j implements View.OnClickListener {
	private HideFloatDialog dialog;

	j(HideFloatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		com.solnevio.sdk.widget.a.b().c();
		dialog.dismiss();
	}
}
