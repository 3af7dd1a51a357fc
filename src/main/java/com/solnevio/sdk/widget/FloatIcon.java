package com.solnevio.sdk.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solnevio.sdk.dialog.UserCenter;
import com.solnevio.sdk.utils.ResourceUtils;

/**
 * The SDK's floating icon over the game: a tap opens the user center.
 */
public class FloatIcon {
	private static FloatIcon instance;

	private View icon;
	/** The user center that the icon opened. */
	private UserCenter center;
	/** The player chose to hide the icon; it stays hidden until the next init. */
	private boolean hidden;

	public static synchronized FloatIcon getInstance() {
		if (instance == null) {
			instance = new FloatIcon();
		}
		return instance;
	}

	/** Puts the icon over the game's activity, or shows it again there. */
	public void attach(final Activity activity) {
		hidden = false;
		if (icon != null && icon.getContext() == activity) {
			showIcon();
			return;
		}
		if (center != null) {
			// the user center of the previous activity goes with it
			center.hideFloatView(activity);
			center = null;
		}
		ImageView view = new ImageView(activity);
		view.setImageResource(ResourceUtils.getDrawableId(activity, "pj_image_float_logo_normal"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				center = UserCenter.newInstance(activity);
				center.show();
			}
		});
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.START | Gravity.TOP;
		icon = view;
		activity.getWindowManager().addView(icon, params);
	}

	/** The player hides the icon. */
	public void hideUntilNextInit() {
		hidden = true;
		hideIcon();
	}

	/** Hides the icon while an SDK screen is up. */
	public void hideIcon() {
		if (icon != null) {
			icon.setVisibility(View.GONE);
		}
	}

	/** Shows the icon again, unless the player hid it. */
	public void showIcon() {
		if (icon != null && !hidden) {
			icon.setVisibility(View.VISIBLE);
		}
	}
}
