/*
 * Drives the SDK's user center dialog and floating icon against the shared PlatformServer under
 * Robolectric. The class setup seeds user 77, one hotspot and one menu entry; before each test
 * newProcess clears the UserCenter and FloatIcon singletons, a fresh activity logs in user 77, and
 * init runs until hotspots and menus have loaded. tapIcon opens the center and waits for the user
 * name, and the tests then check its fields, the avatar cache, sign-in, links to WebActivity, the
 * auto-login toggle and the hide flow reached by the hide button or the Home key. await polls a
 * condition while idling the main looper and fails if it never holds.
 */
package com.solnevio.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solnevio.sdk.PJApi;
import com.solnevio.sdk.PlatformServer;
import com.solnevio.sdk.activity.WebActivity;
import com.solnevio.sdk.config.ConfigurationInfo;
import com.solnevio.sdk.config.MenuConfig;
import com.solnevio.sdk.config.ServerUrls;
import com.solnevio.sdk.utils.BitmapCache;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.widget.FloatIcon;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	/**
	 * Static because it is filled once in the class setup and shared by every test.
	 */
	static PlatformServer server;
	Activity game;

	@BeforeClass
	public static void content() throws Exception {
		server = PlatformServer.shared();
		server.addUser("77", "tok-77", "p77", "Seventy", "p77@example.com");
		server.addHotspot(1, "News", server.url() + "/news");
		server.addMenu("Forum", server.url() + "/forum");
	}

	/** Drops what a process keeps in static fields: as at the game's next start. */
	static void newProcess() throws Exception {
		// Both singletons are cleared by reflection so no test reuses the center or icon of an
		// earlier one.
		for (Field f : new Field[] { UserCenter.class.getDeclaredField("mUserCenter"),
				FloatIcon.class.getDeclaredField("instance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Before
	public void initGame() throws Exception {
		newProcess();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		game.getSharedPreferences("pj_config", 0).edit().putString("uid", "77").putString("token", "tok-77").commit();
		new PJApi().init(game, 7);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// init returns before its fetches finish, so the test waits until both lists are
				// filled.
				return PJApi.hotspots.size() > 0 && MenuConfig.getMenus().size() > 0;
			}
		});
	}

	static void await(Callable<Boolean> done) throws Exception {
		// 500 rounds of 10 ms each; the final assertTrue turns a timeout into a test failure.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	static View view(Dialog dialog, String name) {
		// Ids are resolved from their names through ResourceUtils.
		return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), name));
	}

	View icon() throws Exception {
		Field f = FloatIcon.class.getDeclaredField("icon");
		f.setAccessible(true);
		// The icon view is a private field of the FloatIcon singleton.
		return (View) f.get(FloatIcon.getInstance());
	}

	UserCenter tapIcon() throws Exception {
		icon().performClick();
		// The center that newInstance returns must already be showing after the click.
		final UserCenter center = UserCenter.newInstance(game);
		assertTrue(center.isShowing());
		// The user name is filled in asynchronously, so a non-empty name marks the center as
		// loaded.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) view(center, "pj_user_name_tv")).getText().length() > 0;
			}
		});
		return center;
	}

	String nextWebPage() {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		// Consumes the next started activity, which must be WebActivity, and returns its url
		// extra.
		return intent.getStringExtra(WebActivity.EXTRA_URL);
	}

	/** Real bitmaps: the saved avatar is read back through decodeFile's native path. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void iconOpensTheUserCenterFromThePlatformThenFromTheSavedInfo() throws Exception {
		assertTrue(PJApi.isFirstInit);
		final UserCenter center = tapIcon();
		// The icon hides while the center is open and comes back once it is dismissed and the
		// looper idles.
		assertEquals(View.GONE, icon().getVisibility());
		assertEquals("0", ((TextView) view(center, "pj_sliver_tv")).getText().toString());
		assertEquals(1, ((ListView) view(center, "pj_msg_listview")).getAdapter().getCount());
		assertEquals(1, ((LinearLayout) view(center, "pj_float_view_menu_cus")).getChildCount());
		// The first display clears the first-init flag that ConfigurationInfo reports.
		assertFalse(ConfigurationInfo.getIsFirstInit(game));
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the shown avatar and a non-empty cache file under
				// BitmapCache.AVATAR_KEY.
				return showsTheUidsAvatar(center) && new File(game.getCacheDir(), BitmapCache.AVATAR_KEY).length() > 0;
			}
		});
		center.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, icon().getVisibility());

		// a later init reads the info that the first fetch saved
		server.addUser("77", "tok-other", "p77", "Renamed", "p77@example.com");
		new PJApi().init(Robolectric.buildActivity(Activity.class).setup().get(), 7);
		assertFalse(PJApi.isFirstInit);
		final UserCenter later = tapIcon();
		assertEquals("Seventy", ((TextView) view(later, "pj_user_name_tv")).getText().toString());
		// with the avatar that the first one saved, read in the background and shown on the UI thread
		Thread.sleep(300);
		assertFalse(showsTheUidsAvatar(later));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return showsTheUidsAvatar(later);
			}
		});
	}

	/** The stand-in draws the avatar in the uid's colour. */
	static boolean showsTheUidsAvatar(Dialog center) {
		Drawable shown = ((ImageView) view(center, "pj_avatar_icon_iv")).getDrawable();
		// Compares the top-left pixel with an opaque colour made from the low 24 bits of the uid's
		// hash code.
		return shown instanceof BitmapDrawable
				&& ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == (0xFF000000 | ("77".hashCode() & 0xFFFFFF));
	}

	@Test
	public void theAutoLoginChoiceOutlivesAFocusChange() throws Exception {
		UserCenter center = tapIcon();
		ToggleButton toggle = (ToggleButton) view(center, "pj_toggle_login");
		toggle.performClick();
		// A focus change must not reset the toggle, and the choice is saved as auto_login.
		center.onWindowFocusChanged(true);
		assertTrue(toggle.isChecked());
		assertTrue(game.getSharedPreferences("pj_config", 0).getBoolean("auto_login", false));
	}

	@Test
	public void signInSwapsTheIconAndRefreshesTheDays() throws Exception {
		final UserCenter center = tapIcon();
		final ImageView signIn = (ImageView) view(center, "pj_sign_in_iv");
		assertTrue(signIn.isClickable());
		// After sign-in the tips text gains the day count, and the image switches to the signed
		// icon and stops taking clicks.
		signIn.performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) view(center, "pj_sign_in_tips_tv")).getText().toString().contains("1");
			}
		});
		assertFalse(signIn.isClickable());
		assertEquals(ResourceUtils.getDrawableId(game, "pj_icon_signed"), shadowOf(signIn.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void hotspotMenuAndAvatarOpenTheirPages() throws Exception {
		UserCenter center = tapIcon();
		ListView hotspots = (ListView) view(center, "pj_msg_listview");
		// A click on position 0 opens the only hotspot's url.
		hotspots.performItemClick(null, 0, 0);
		assertEquals(server.url() + "/news", nextWebPage());
		// The center is opened again through the icon before each further click.
		tapIcon();
		((LinearLayout) view(center, "pj_float_view_menu_cus")).getChildAt(0).performClick();
		assertEquals(server.url() + "/forum", nextWebPage());
		tapIcon();
		view(center, "pj_avatar_icon_iv").performClick();
		// The profile page gets the token as its whole query string.
		assertEquals(ServerUrls.USER_PROFILE + "?tok-77", nextWebPage());
	}

	@Test
	public void webPageCarriesItsParameters() {
		Intent intent = new Intent(game, WebActivity.class).putExtra(WebActivity.EXTRA_URL, server.url() + "/news")
				.putExtra(WebActivity.EXTRA_PARAMS, com.solnevio.sdk.config.BundleFactory.createBaseParams(game));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		String loaded = shadowOf((android.webkit.WebView) ((android.view.ViewGroup) page
				.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(server.url() + "/news?") && loaded.contains("token=tok-77")
				&& loaded.contains("gameId=7"));
	}

	@Test
	public void hideConfirmKeepsTheIconHiddenUntilTheNextInit() throws Exception {
		// a closed user center does not hear the Home key
		tapIcon().dismiss();
		// With the center closed, the Home broadcast must not open the hide dialog.
		pressHome();
		assertFalse(ShadowDialog.getLatestDialog() instanceof HideFloatDialog);
		tapIcon();
		// the Home key acts as the hide button
		pressHome();
		Dialog hide = ShadowDialog.getLatestDialog();
		assertTrue(hide instanceof HideFloatDialog);
		assertTrue(hide.isShowing());
		view(hide, "pj_hide_dialog_positive_button").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(hide.isShowing());
		assertEquals(View.GONE, icon().getVisibility());
		// Once the hide is confirmed, showIcon leaves the icon gone; only a new init brings it
		// back.
		FloatIcon.getInstance().showIcon();
		assertEquals(View.GONE, icon().getVisibility());
		new PJApi().init(game, 7);
		assertEquals(View.VISIBLE, icon().getVisibility());
	}

	void pressHome() {
		// Sends the close-system-dialogs broadcast with reason homekey, as the system does on
		// Home, then idles the looper so receivers run.
		game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hideCancelOnlyClosesTheDialog() throws Exception {
		// pj_hide_tv opens the hide dialog; its negative button closes it and the icon stays
		// visible.
		view(tapIcon(), "pj_hide_tv").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		view(ShadowDialog.getLatestDialog(), "pj_hide_dialog_nagtive_button").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, icon().getVisibility());
	}
}
