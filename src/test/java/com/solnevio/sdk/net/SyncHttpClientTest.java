/*
 * Checks SyncHttpClient's blocking get and post against the shared PlatformServer, including what
 * onRequestFailed returns on an HTTP error and on a refused connection, and checks that
 * SerializableCookie carries every cookie field through Java serialization.
 */
package com.solnevio.sdk.net;

import static org.junit.Assert.assertEquals;

import com.solnevio.sdk.PlatformServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncHttpClientTest {

	@Test
	public void getAndPostReturnTheBodyOrTheFailureText() throws Exception {
		PlatformServer server = PlatformServer.shared();
		server.addUser("9", "tok-9", "u9", "Nine", "u9@example.com");
		SyncHttpClient client = new SyncHttpClient() {
			// The override puts the response text passed on failure into the result, so each
			// failure case can be told apart.
			@Override
			public String onRequestFailed(Throwable e, String response) {
				return "failed: " + response;
			}
		};
		RequestParams params = new RequestParams();
		params.put("token", "tok-9");
		String info = server.url() + "/sdk/user/info";
		assertEquals("Nine", new JSONObject(client.get(info, params)).getJSONObject("data").getString("niceName"));
		assertEquals("u9", new JSONObject(client.post(info, params)).getJSONObject("data").getString("userName"));
		// getResponseCode holds the status of the last request.
		assertEquals(200, client.getResponseCode());

		// On a 404 the client returns onRequestFailed's result, with the server's body as the
		// response.
		assertEquals("failed: no route /nowhere", client.get(server.url() + "/nowhere"));
		assertEquals(404, client.getResponseCode());

		// A server stopped at once leaves a port with nothing listening, so no response arrives
		// and response is null.
		PlatformServer stopped = new PlatformServer(0);
		stopped.stop();
		assertEquals("failed: null", client.post(stopped.url() + "/sdk/stat", params));
	}

	@Test
	public void cookieSurvivesJavaSerialization() throws Exception {
		BasicClientCookie cookie = new BasicClientCookie("sid", "abc");
		cookie.setComment("session");
		cookie.setDomain("example.com");
		cookie.setExpiryDate(new Date(1700000000000L));
		cookie.setPath("/sdk");
		cookie.setVersion(1);
		cookie.setSecure(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// The wrapper is serialized, not the cookie itself.
		out.writeObject(new SerializableCookie(cookie));
		out.close();
		// Each field set above must come back equal after the round trip.
		Cookie back = ((SerializableCookie) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject()).getCookie();
		assertEquals("sid", back.getName());
		assertEquals("abc", back.getValue());
		assertEquals("session", back.getComment());
		assertEquals("example.com", back.getDomain());
		assertEquals(new Date(1700000000000L), back.getExpiryDate());
		assertEquals("/sdk", back.getPath());
		assertEquals(1, back.getVersion());
		assertEquals(true, back.isSecure());
	}
}
