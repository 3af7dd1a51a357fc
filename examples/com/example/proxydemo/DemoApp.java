/*
 * Builds MainActivity through setup, which carries it through create, start, resume and visible.
 * It then prints where its four buttons sit and whether the floating view is attached and shown,
 * and saves a PNG of the whole window.
 */
package com.example.proxydemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.dordero.core.ui.FloatViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the demo app as the system would (create, start, resume), prints what its screen shows
 * and writes a screenshot to target/demo-app.png. Run: mvn test -Dtest=DemoApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] ids = { R.id.start_btn, R.id.list_btn, R.id.community_btn, R.id.share_btn };
		for (int id : ids) {
			Button button = (Button) activity.findViewById(id);
			int[] at = new int[2];
			button.getLocationInWindow(at);
			// at[1] is the button's top edge in window coordinates.
			System.out.println("button \"" + button.getText() + "\" at y=" + at[1]);
		}
		// mFloatView is private, so it is read by reflection from the FloatViewUtils singleton.
		Field f = FloatViewUtils.class.getDeclaredField("mFloatView");
		f.setAccessible(true);
		View icon = (View) f.get(FloatViewUtils.getInstance());
		System.out.println("floating view attached=" + icon.isAttachedToWindow() + " visible="
				+ (icon.getVisibility() == View.VISIBLE));

		View decor = activity.getWindow().getDecorView();
		// setup has already laid out the decor view; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/demo-app.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
