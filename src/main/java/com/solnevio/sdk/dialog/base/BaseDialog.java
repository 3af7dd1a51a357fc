package com.solnevio.sdk.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.solnevio.sdk.CallbackListener;
import com.solnevio.sdk.utils.ResourceUtils;

/**
 * A dialog in the SDK's PJDialog style; once created it finds its views, fills them and sets
 * their listeners.
 */
public abstract class BaseDialog extends Dialog {
	protected CallbackListener callback;

	public BaseDialog(Context context, CallbackListener callback) {
		super(context, ResourceUtils.getStyleId(context, "PJDialog"));
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		initData();
		setListener();
	}

	protected abstract void findView();

	protected abstract void initData();

	protected abstract void setListener();
}
