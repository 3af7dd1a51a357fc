/*
 * Loads a class from the APK path given in the intent and drives it in place of this activity's
 * own content. onCreate checks that the file exists, builds a class loader over it and creates the
 * class through its public no-argument constructor. It passes this activity through setProxy, then
 * forwards onCreate with the saved state. A missing file, or any failure in loading or reflection,
 * is logged and the activity finishes.
 */
package com.dordero.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dordero.core.utils.LogUtils;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Runs a plug-in activity class from an APK inside this activity: the plug-in gets this activity
 * through setProxy(Activity), then onCreate(Bundle).
 */
public class ProxyActivity extends Activity {
	private static final String TAG = ProxyActivity.class.getSimpleName();
	public static final String EXTRA_DEX_PATH = "extra.dex.path";
	public static final String EXTRA_CLASS = "extra.class";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String dexPath = getIntent().getStringExtra(EXTRA_DEX_PATH);
		String className = getIntent().getStringExtra(EXTRA_CLASS);
		if (dexPath == null || !new File(dexPath).exists()) {
			LogUtils.e(TAG, "plug-in apk not found: " + dexPath);
			finish();
			return;
		}
		try {
			File dexOutput = getDir("dex", Context.MODE_PRIVATE);
			// The parent loader is this app's, so the plug-in class resolves framework and SDK
			// classes through it.
			DexClassLoader loader = new DexClassLoader(dexPath, dexOutput.getAbsolutePath(), null,
					getClassLoader());
			Class<?> clazz = loader.loadClass(className);
			Object plugin = clazz.getConstructor().newInstance();
			clazz.getMethod("setProxy", Activity.class).invoke(plugin, this);
			clazz.getMethod("onCreate", Bundle.class).invoke(plugin, savedInstanceState);
		} catch (Exception e) {
			LogUtils.e(TAG, "can't run plug-in class " + className + ": " + e);
			finish();
		}
	}
}
