/*
 * Exercises PJApi under Robolectric. It starts a PlatformServer with one user, one hotspot and one
 * menu entry, saves the uid and token that a login would leave, inits PJApi and waits for stat
 * posts. The printer listener writes the result of each getUserInfo into a single slot, which
 * await polls while it drains the main looper. userCenter then drives the floating icon and the
 * dialogs by resource name through the view, text and print helpers, and the last request uses a
 * token the server was never given.
 */
package com.solnevio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevio.sdk.bean.common.Hotspot;
import com.solnevio.sdk.dialog.UserCenter;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.widget.FloatIcon;

import java.lang.reflect.Field;

import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Inits PJApi from an Activity with a saved login against the stand-in platform server, prints
 * the stat post that reached it and the user's info; taps the floating icon and prints the user
 * center, taps sign-in, then hide and confirm; last, prints the error for a token that the
 * stand-in does not know. Run: mvn test -Dtest=PlatformExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformExample {

	/**
	 * A one-slot array, so the anonymous listener can store its result; null means no callback
	 * yet, so callers reset it before each request.
	 */
	private final Object[] outcome = new Object[1];

	private final CallbackListener printer = new CallbackListener() {
		public void onError(Throwable error) {
			outcome[0] = "error: " + error;
		}

		public void onInfoError(PJError error) {
			outcome[0] = "info error: code=" + error.getCode() + " msg=" + error.getMsg();
		}

		public void onInfoSuccess(Bundle info) {
			StringBuilder text = new StringBuilder("info:");
			// The keys are sorted so the printed info keeps the same order on each run.
			for (String key : new TreeSet<String>(info.keySet())) {
				text.append("\n  ").append(key).append(" = ").append(info.getString(key));
			}
			outcome[0] = text;
		}

		public void onLogoutError(PJError error) {
			outcome[0] = "logout error: " + error.getMsg();
		}
	};

	@Test
	public void run() throws Exception {
		PlatformServer server = new PlatformServer(0);
		System.setProperty("pj.server", server.url());
		System.out.println("stand-in platform server at " + server.url());
		server.addUser("10086", "tok-10086", "player1", "Player One", "player1@example.com");
		server.addHotspot(1, "Double silver weekend", server.url() + "/news/1");
		server.addMenu("Forum", server.url() + "/forum");

		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Robolectric's device has no ANDROID_ID of its own
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0de");
		// the platform's sign-in is not rebuilt: save the uid and token as a login would
		game.getSharedPreferences("pj_config", 0).edit().putString("uid", "10086").putString("token", "tok-10086")
				.commit();

		PJApi api = new PJApi();
		api.init(game, 1001);
		// Polls every 10 ms, up to 500 times (about five seconds), until the server has recorded a
		// stat post.
		for (int i = 0; i < 500 && server.stats().isEmpty(); i++) {
			Thread.sleep(10);
		}
		for (Map<String, String> stat : server.stats()) {
			System.out.println("stat post received: " + stat);
		}

		outcome[0] = null;
		api.getUserInfo(printer);
		System.out.println(await());

		userCenter(game);

		// This token was never registered with addUser, so the next getUserInfo asks with a token
		// the server does not hold.
		game.getSharedPreferences("pj_config", 0).edit().putString("token", "tok-unknown").commit();
		outcome[0] = null;
		api.getUserInfo(printer);
		System.out.println(await());
		server.stop();
	}

	/**
	 * Taps the floating icon, then sign-in, then hide and confirm, printing what each screen shows;
	 * then inits again and taps the icon.
	 */
	private void userCenter(Activity game) throws Exception {
		// icon is private in FloatIcon, so it is reached by reflection on the singleton.
		Field icon = FloatIcon.class.getDeclaredField("icon");
		icon.setAccessible(true);
		((View) icon.get(FloatIcon.getInstance())).performClick();
		Dialog center = UserCenter.newInstance(game);
		TextView name = (TextView) view(center, "pj_user_name_tv");
		// Waits until the name view holds text, idling the main looper each round so posted UI
		// work runs; gives up after about five seconds.
		for (int i = 0; i < 500 && name.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		print(center);
		ImageView signIn = (ImageView) view(center, "pj_sign_in_iv");
		System.out.println("tap sign-in");
		signIn.performClick();
		// Holds the tip text from before the tap; the loop below waits until the text differs,
		// which marks the sign-in reply as handled.
		CharSequence days = text(center, "pj_sign_in_tips_tv");
		for (int i = 0; i < 500 && days.equals(text(center, "pj_sign_in_tips_tv")); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		print(center);
		System.out.println("tap hide");
		view(center, "pj_hide_tv").performClick();
		// The hide tap shows a new dialog, which ShadowDialog reports as the most recent one.
		Dialog hide = ShadowDialog.getLatestDialog();
		System.out.println("hide dialog: " + text(hide, "pj_hide_dialog_message_title_textView") + " / "
				+ text(hide, "pj_hide_dialog_message_textView") + " [" + text(hide, "pj_hide_dialog_nagtive_button")
				+ "] [" + text(hide, "pj_hide_dialog_positive_button") + "]");
		System.out.println("tap confirm");
		view(hide, "pj_hide_dialog_positive_button").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("hide dialog showing: " + hide.isShowing() + ", floating icon visible: "
				+ (((View) icon.get(FloatIcon.getInstance())).getVisibility() == View.VISIBLE));

		// a later init, from another of the game's activities: the user center reads the saved info
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		// A second init, with a new activity and the same game id 1001; isFirstInit shows how
		// PJApi took it.
		new PJApi().init(next, 1001);
		System.out.println("later init: first init " + PJApi.isFirstInit + "; tap the floating icon");
		((View) icon.get(FloatIcon.getInstance())).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		print(UserCenter.newInstance(next));
	}

	private static View view(Dialog dialog, String id) {
		// ResourceUtils.getId maps the resource name to its id in the dialog's context;
		// findViewById returns null when no such view exists.
		return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id));
	}

	private static CharSequence text(Dialog dialog, String id) {
		// toString yields a String, so the equals check in userCenter compares text content.
		return ((TextView) view(dialog, id)).getText().toString();
	}

	private static void print(Dialog center) {
		ListView hotspots = (ListView) view(center, "pj_msg_listview");
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < hotspots.getAdapter().getCount(); i++) {
			rows.append(" [").append(((Hotspot) hotspots.getAdapter().getItem(i)).getTitle()).append("]");
		}
		LinearLayout menu = (LinearLayout) view(center, "pj_float_view_menu_cus");
		for (int i = 0; i < menu.getChildCount(); i++) {
			rows.append(" menu [").append(((TextView) menu.getChildAt(i)).getText()).append("]");
		}
		// Sign-in reads open while its image is still clickable and done otherwise; the VIP tip is
		// printed only when its layout is visible.
		System.out.println("user center: " + text(center, "pj_user_name_tv") + ", " + text(center, "pj_tips_coin_tv")
				+ " " + text(center, "pj_sliver_tv") + ", " + text(center, "pj_tips_points_tv") + " "
				+ text(center, "pj_points_tv") + ", " + text(center, "pj_sign_in_tips_tv") + ", sign-in "
				+ (view(center, "pj_sign_in_iv").isClickable() ? "open" : "done") + ", VIP tip: "
				+ (view(center, "pj_vip_layout").getVisibility() == View.VISIBLE ? text(center, "pj_vip_tips") : "none")
				+ ", hotspots:" + rows);
	}

	private Object await() throws InterruptedException {
		// Idles the main looper so posted callbacks can fill outcome, for up to 500 rounds of 10
		// ms; returns null on timeout.
		for (int i = 0; i < 500 && outcome[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return outcome[0];
	}
}
