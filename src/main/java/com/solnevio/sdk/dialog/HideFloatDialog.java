/*
 * Shows a two-button dialog from the pj_layout_hide_dialog layout, with its title, message and
 * button texts set from Strings. The cancel and confirm buttons get HideCancelListener and
 * HideConfirmListener, each given this dialog. Whenever the dialog leaves the window, the shared
 * FloatIcon is shown again.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.solnevio.sdk.CallbackListener;
import com.solnevio.sdk.dialog.base.BaseDialog;
import com.solnevio.sdk.res.Strings;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.widget.FloatIcon;

public class HideFloatDialog extends BaseDialog {

	public HideFloatDialog(Context context, CallbackListener callback) {
		super(context, callback);
		// The layout and every view id below are resolved by name at runtime, so these strings
		// must match the resource names exactly.
		setContentView(ResourceUtils.getLayoutId(context, "pj_layout_hide_dialog"));
	}

	@Override
	protected void findView() {

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs on any detach, whichever button or other path closed the dialog.
		FloatIcon.getInstance().showIcon();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

		((TextView) findViewById(ResourceUtils.getId(getContext(),
				"pj_hide_dialog_message_title_textView"))).setText(Strings.HIDE_TIPS_TITLE);
		((TextView) findViewById(ResourceUtils.getId(getContext(),
				"pj_hide_dialog_message_textView"))).setText(Strings.HIDE_TIPS_BODY);
		((Button) findViewById(ResourceUtils.getId(getContext(),
				"pj_hide_dialog_nagtive_button"))).setText(Strings.CANCEL);
		((Button) findViewById(ResourceUtils.getId(getContext(),
				"pj_hide_dialog_positive_button"))).setText(Strings.CONFIRM);
		
		// The listeners are given this dialog so they can act on it when clicked.
		findViewById(ResourceUtils.getId(getContext(),
				"pj_hide_dialog_nagtive_button")).setOnClickListener(
				new HideCancelListener(this));

		findViewById(ResourceUtils.getId(getContext(),
				"pj_hide_dialog_positive_button")).setOnClickListener(
				new HideConfirmListener(this));
	}

}
