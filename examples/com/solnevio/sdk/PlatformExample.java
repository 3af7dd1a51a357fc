package com.solnevio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Inits PJApi from an Activity with a saved login against the stand-in platform server, prints
 * the stat post that reached it, then the user's info, then the error for a token that the
 * stand-in does not know. Run: mvn test -Dtest=PlatformExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformExample {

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

		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Robolectric's device has no ANDROID_ID of its own
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0de");
		// the platform's sign-in is not rebuilt: save the uid and token as a login would
		game.getSharedPreferences("pj_config", 0).edit().putString("uid", "10086").putString("token", "tok-10086")
				.commit();

		PJApi api = new PJApi();
		api.init(game, 1001);
		for (int i = 0; i < 500 && server.stats().isEmpty(); i++) {
			Thread.sleep(10);
		}
		for (Map<String, String> stat : server.stats()) {
			System.out.println("stat post received: " + stat);
		}

		outcome[0] = null;
		api.getUserInfo(printer);
		System.out.println(await());

		game.getSharedPreferences("pj_config", 0).edit().putString("token", "tok-unknown").commit();
		outcome[0] = null;
		api.getUserInfo(printer);
		System.out.println(await());
		server.stop();
	}

	private Object await() throws InterruptedException {
		for (int i = 0; i < 500 && outcome[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return outcome[0];
	}
}
