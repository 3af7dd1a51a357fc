package com.example.proxydemo.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the plug-in APK that MainActivity names, whose activities ProxyActivity runs: the APK is
 * not here, and on the JVM a DexClassLoader finds classes only through its parent loader. It
 * honours ProxyActivity's contract and shows its own name in the proxy.
 */
public class DemoPlugin {
	private Activity mProxy;

	public void setProxy(Activity proxy) {
		mProxy = proxy;
	}

	public void onCreate(Bundle savedInstanceState) {
		TextView text = new TextView(mProxy);
		text.setText(getClass().getSimpleName());
		mProxy.setContentView(text);
	}
}
