/*
 * Exercises the demo MainActivity under Robolectric: the floating view from FloatViewUtils must
 * follow the activity's lifecycle, each button must start ProxyActivity with a plugin apk path and
 * class, and ProxyActivity must either show the plugin or finish. The float view is a private
 * field of the FloatViewUtils singleton, read by reflection so the test can see it cleared on
 * destroy. startProxy builds ProxyActivity from the same two intent extras that the buttons set.
 */
package com.example.proxydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordero.core.ui.FloatViewUtils;
import com.dordero.core.ui.ProxyActivity;
import com.example.proxydemo.plugin.DemoPlugin;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Returns null once the view has been removed, which the lifecycle test asserts.
	 */
	static View floatView() throws Exception {
		Field f = FloatViewUtils.class.getDeclaredField("mFloatView");
		f.setAccessible(true);
		return (View) f.get(FloatViewUtils.getInstance());
	}

	@Test
	public void floatViewFollowsTheActivity() throws Exception {
		// setup drives create, start, resume and visible, so the view is attached before the first
		// check.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View icon = floatView();
		assertTrue(icon.isAttachedToWindow());
		assertEquals(View.VISIBLE, icon.getVisibility());
		controller.pause();
		assertEquals(View.GONE, icon.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, icon.getVisibility());
		controller.pause().stop().destroy();
		// Runs the tasks posted to the main looper, so the removal done on destroy takes effect
		// before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(icon.isAttachedToWindow());
		assertNull(floatView());
		// after removal the calls do nothing
		FloatViewUtils.getInstance().showFloatView();
		FloatViewUtils.getInstance().removeFloatView();
	}

	@Test
	public void eachButtonStartsProxyWithItsPluginClass() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// ids and classes are parallel: button i must open the plugin class classes[i].
		int[] ids = { R.id.start_btn, R.id.list_btn, R.id.community_btn, R.id.share_btn };
		String[] classes = { "SettingActivity", "RecordVideoListActivity", "ForumActivity", "ShareActivity" };
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only its own button's
			// start.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());
			String dexPath = started.getStringExtra("extra.dex.path");
			// the app's own files, which no other app can write
			assertTrue(dexPath, dexPath.startsWith(activity.getFilesDir() + "/")
					&& dexPath.endsWith("_SDK_R.apk"));
			assertTrue(started.getStringExtra("extra.class").endsWith(".sdk.activity." + classes[i]));
		}
	}

	static ProxyActivity startProxy(String dexPath, String className) {
		Intent intent = new Intent().putExtra("extra.dex.path", dexPath).putExtra("extra.class", className);
		return Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
	}

	@Test
	public void proxyRunsThePluginOrFinishes() throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), "plugin.apk");
		apk.getParentFile().mkdirs();
		// An empty file is enough for the apk path to exist.
		assertTrue(apk.createNewFile());

		ProxyActivity proxy = startProxy(apk.getPath(), DemoPlugin.class.getName());
		assertFalse(proxy.isFinishing());
		ViewGroup content = (ViewGroup) proxy.findViewById(android.R.id.content);
		// The plugin's view becomes the first child of the content frame, with text naming the
		// plugin.
		assertEquals("DemoPlugin", ((TextView) content.getChildAt(0)).getText().toString());

		// An unknown class and a missing apk file each make the proxy finish at once.
		assertTrue(startProxy(apk.getPath(), "no.such.PluginActivity").isFinishing());
		assertTrue(startProxy(apk.getPath() + ".missing", DemoPlugin.class.getName()).isFinishing());
	}
}
