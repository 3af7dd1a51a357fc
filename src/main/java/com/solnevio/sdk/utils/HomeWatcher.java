package com.solnevio.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the Home key: the system closes its dialogs with the reason "homekey" on a short press
 * and "recentapps" on a long one.
 */
public class HomeWatcher {
	private Context mContext;
	private OnHomePressedListener mListener;
	private boolean registered;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			if (mListener == null || reason == null) {
				return;
			}
			if (reason.equals("homekey")) {
				mListener.onHomePressed();
			} else if (reason.equals("recentapps")) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	/** Starts watching; a second call while watching does nothing. */
	public void startWatch() {
		if (!registered) {
			mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			registered = true;
		}
	}

	/** Stops watching; a call while not watching does nothing. */
	public void stopWatch() {
		if (registered) {
			mContext.unregisterReceiver(mReceiver);
			registered = false;
		}
	}
}
