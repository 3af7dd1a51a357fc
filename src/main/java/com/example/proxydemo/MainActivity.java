/*
 * Shows a demo screen with four buttons. Each button starts ProxyActivity with the same plug-in
 * APK path from the app's files directory and a different activity class inside the plug-in
 * package. The FloatViewUtils singleton's floating view follows this activity's lifecycle: it is
 * initialized in onCreate, shown in onResume, hidden in onPause and removed in onDestroy.
 */
package com.example.proxydemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordero.core.ui.FloatViewUtils;
import com.dordero.core.ui.ProxyActivity;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button mStartBtn;
	private Button mListBtn;
	private Button mCommunityBtn;
	private Button mShareBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mStartBtn = (Button) findViewById(R.id.start_btn);
		mListBtn = (Button) findViewById(R.id.list_btn);
		mCommunityBtn = (Button) findViewById(R.id.community_btn);
		mShareBtn = (Button) findViewById(R.id.share_btn);
		mStartBtn.setOnClickListener(this);
		mListBtn.setOnClickListener(this);
		mCommunityBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		// Initialization must come before onResume calls showFloatView on the same singleton.
		FloatViewUtils.getInstance().initFloatView(this);
	}

	@Override
	protected void onResume() {
		FloatViewUtils.getInstance().showFloatView();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Hidden whenever the activity leaves the foreground, which balances the show in onResume.
		FloatViewUtils.getInstance().hideFloatView();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the floating-view lifecycle that initFloatView began in onCreate.
		FloatViewUtils.getInstance().removeFloatView();
	}

	@Override
	public void onClick(View view) {
		// A fresh intent is built on each click, and only its two extras differ between buttons.
		Intent intent = new Intent(this, ProxyActivity.class);
		// the plug-in runs as this app's code: it is loaded only from the app's own files
		String dexPath = getFilesDir()
				+ "/LuYou_SDK_R.apk";
		// The trailing dot lets each branch append a simple name, so "SettingActivity" becomes
		// com.youshixiu.luyou.sdk.activity.SettingActivity.
		String pkg = "com.youshixiu.luyou.sdk.activity.";
		// Views are matched by reference against the stored buttons, so a click from any other
		// view starts nothing.
		if (view == mStartBtn) {
			intent.putExtra("extra.dex.path", dexPath);
			intent.putExtra("extra.class", pkg + "SettingActivity");
			startActivity(intent);
		} else if (view == mListBtn) {
			intent.putExtra("extra.dex.path", dexPath);
			intent.putExtra("extra.class", pkg + "RecordVideoListActivity");
			startActivity(intent);
		} else if (view == mCommunityBtn) {
			intent.putExtra("extra.dex.path", dexPath);
			intent.putExtra("extra.class", pkg + "ForumActivity");
			startActivity(intent);
		} else if (view == mShareBtn) {
			intent.putExtra("extra.dex.path", dexPath);
			intent.putExtra("extra.class", pkg + "ShareActivity");
			startActivity(intent);

		}
	}
}
