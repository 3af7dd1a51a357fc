/*
 * Tests PJApi against the shared PlatformServer under Robolectric: init posts a stat with the base
 * params, getUserInfo returns the user's Bundle or the platform's error, and replies that carry no
 * user are turned into errors. The session is put into the pj_config preferences before the calls,
 * and callbacks land in the one-slot outcome array that await polls while running the main looper.
 */
package com.solnevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.solnevio.sdk.bean.common.Base;
import com.solnevio.sdk.res.Strings;
import com.solnevio.sdk.utils.ResponseParser;

import java.util.Map;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PJApiTest {

	PlatformServer server;
	Activity game;
	/**
	 * One slot so the anonymous listener can hand back whatever it received; tests reset it to
	 * null before the next call.
	 */
	final Object[] outcome = new Object[1];
	final CallbackListener listener = new CallbackListener() {
		public void onError(Throwable error) {
			outcome[0] = error;
		}

		public void onInfoError(PJError error) {
			outcome[0] = error;
		}

		public void onInfoSuccess(Bundle info) {
			outcome[0] = info;
		}

		// Logout errors are not checked by these tests.
		public void onLogoutError(PJError error) {
		}
	};

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.shared();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	void login(String token) {
		// The token saved here is the one the stat test later looks for among the server's stats.
		game.getSharedPreferences("pj_config", 0).edit().putString("uid", "8").putString("token", token).commit();
	}

	Object await() throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 seconds; the main looper is idled each round so
		// posted callbacks run, and null comes back on timeout.
		for (int i = 0; i < 500 && outcome[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return outcome[0];
	}

	@Test
	public void initPostsTheStatWithTheBaseParams() throws Exception {
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		login("tok-stat");
		new PJApi().init(game, 42);
		Map<String, String> stat = null;
		// The stat arrives asynchronously and the server is shared, so its stats are polled for
		// the one carrying this test's token.
		for (int i = 0; i < 500 && stat == null; i++) {
			Thread.sleep(10);
			for (Map<String, String> s : server.stats()) {
				if ("tok-stat".equals(s.get("token"))) {
					stat = s;
				}
			}
		}
		assertEquals("42", stat.get("gameId"));
		assertEquals("dev-1", stat.get("udid"));
		assertEquals("1.7.4", stat.get("sdkVersion"));
		assertEquals("1.0", stat.get("appVersion"));
		assertEquals("demo", stat.get("channel"));
	}

	@Test
	public void getUserInfoGivesTheUserOrThePlatformsError() throws Exception {
		server.addUser("8", "tok-8", "u8", "Nice 8", "u8@example.com");
		login("tok-8");
		PJApi api = new PJApi();
		api.init(game, 42);
		api.getUserInfo(listener);
		Bundle info = (Bundle) await();
		assertEquals("8", info.getString("com.solnevio.sdk.UID"));
		assertEquals("tok-8", info.getString("com.solnevio.sdk.TOKEN"));
		assertEquals("Nice 8", info.getString("com.solnevio.sdk.niceName"));
		assertEquals("u8@example.com", info.getString("com.solnevio.sdk.email"));

		login("tok-unknown");
		outcome[0] = null;
		api.getUserInfo(listener);
		PJError error = (PJError) await();
		// An unknown token comes back as a PJError with code 0 and the server's message.
		assertEquals(0, error.getCode());
		assertEquals("unknown token", error.getMsg());
	}

	@Test
	public void repliesThatGiveNoUser() throws Exception {
		// A body that is not JSON reaches the listener as a JSONException and yields a Base with
		// code -1.
		Base base = ResponseParser.parseBase("<html>", listener);
		assertTrue(outcome[0] instanceof JSONException);
		assertEquals(-1, Integer.parseInt(base.getCode()));

		// A reply with code 1 and no data becomes error 516 with the GET_INFO_FAILED text.
		new UserInfoHandler(new PJApi(), listener).handleSuccessMessage(200, null, "{\"code\":\"1\"}");
		assertEquals(516, ((PJError) outcome[0]).getCode());
		assertEquals(Strings.GET_INFO_FAILED, ((PJError) outcome[0]).getMsg());
	}
}
