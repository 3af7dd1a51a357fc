/*
 * Keeps one floating icon, drawn from the host's dordero_float_icon drawable, in an activity's
 * window. initFloatView first removes any earlier icon, then adds a new one at the right edge,
 * centred vertically. Show and hide only change its visibility. removeFloatView takes it out
 * through the window manager that added it and clears both fields, so show and hide do nothing
 * until the next init.
 */
package com.dordero.core.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * The SDK's small floating view over the host activity's window.
 */
public class FloatViewUtils {
	private static FloatViewUtils mInstance;

	private WindowManager mWindowManager;
	private View mFloatView;

	private FloatViewUtils() {
	}

	public static synchronized FloatViewUtils getInstance() {
		if (mInstance == null) {
			mInstance = new FloatViewUtils();
		}
		return mInstance;
	}

	public void initFloatView(Activity activity) {
		removeFloatView();
		ImageView icon = new ImageView(activity);
		icon.setImageResource(activity.getResources().getIdentifier("dordero_float_icon", "drawable",
				activity.getPackageName()));
		// TYPE_APPLICATION attaches the icon to the activity's window, and FLAG_NOT_FOCUSABLE
		// leaves key input with the activity.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		mWindowManager = activity.getWindowManager();
		mFloatView = icon;
		mWindowManager.addView(mFloatView, params);
	}

	public void showFloatView() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.VISIBLE);
		}
	}

	public void hideFloatView() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.GONE);
		}
	}

	public void removeFloatView() {
		if (mFloatView != null) {
			mWindowManager.removeView(mFloatView);
			mFloatView = null;
			mWindowManager = null;
		}
	}
}
