package com.solnevio.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game platform's server, which is not here: an HTTP server on 127.0.0.1 that
 * answers the SDK's routes (stat, user info, the user center's info, sign-in, hotspots and menus,
 * avatar, profile page) from the accounts and lists it holds and the parameters it is sent (query
 * string and form body alike). The platform's sign-in is not rebuilt: addUser keeps an account as a
 * login would. Point the SDK at it with the system property pj.server set to url() before
 * ServerUrls loads; shared() does both once per run.
 */
public class PlatformServer {

	private static PlatformServer shared;

	private final HttpServer server;
	/** Accounts by token. */
	private final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	private final JSONArray hotspots = new JSONArray();
	private final JSONArray menus = new JSONArray();
	private final List<Map<String, String>> stats = new CopyOnWriteArrayList<Map<String, String>>();

	/** Starts on that port of 127.0.0.1; 0 takes any free one. */
	public PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	/** One server for the whole run, with pj.server pointed at it. */
	public static synchronized PlatformServer shared() throws IOException {
		if (shared == null) {
			shared = new PlatformServer(0);
			System.setProperty("pj.server", shared.url());
		}
		return shared;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Keeps an account that is signed in with that token. */
	public void addUser(String uid, String token, String userName, String niceName, String email) {
		try {
			users.put(token, new JSONObject().put("uid", uid).put("token", token).put("userName", userName)
					.put("niceName", niceName).put("email", email).put("createdTime", now()));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A hotspot of the user center's list. */
	public void addHotspot(int type, String title, String url) throws JSONException {
		hotspots.put(new JSONObject().put("type", type).put("title", title).put("url", url));
	}

	/** An entry of the user center's menu. */
	public void addMenu(String name, String url) throws JSONException {
		menus.put(new JSONObject().put("name", name).put("url", url));
	}

	/** The parameters of each stat post received, oldest first. */
	public List<Map<String, String>> stats() {
		return stats;
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange);
		String path = exchange.getRequestURI().getPath();
		JSONObject user = params.get("token") == null ? null : users.get(params.get("token"));
		int status = 200;
		String body;
		try {
			if (user != null) {
				user.put("activeTime", now());
			}
			if ("/sdk/stat".equals(path)) {
				body = stat(params);
			} else if ("/sdk/user/info".equals(path)) {
				body = (user == null ? reply("0", "unknown token") : reply("1", "").put("data", user)).toString();
			} else if ("/sdk/user/center".equals(path)) {
				body = (user == null ? reply("0", "unknown token") : reply("1", "").put("data", center(user))).toString();
			} else if ("/sdk/user/sign".equals(path)) {
				body = (user == null ? reply("0", "unknown token") : sign(user)).toString();
			} else if ("/sdk/init".equals(path)) {
				body = reply("1", "").put("hotspots", hotspots).put("menus", menus).toString();
			} else if ("/sdk/user/avatar".equals(path)) {
				body = avatar(params.get("uid"));
			} else if ("/sdk/user/profile".equals(path)) {
				// the token comes as the whole query
				JSONObject owner = users.get(String.valueOf(exchange.getRequestURI().getRawQuery()));
				body = "<html><body>" + (owner == null ? "unknown token" : owner.getString("niceName")) + "</body></html>";
			} else {
				status = 404;
				body = "no route " + path;
			}
		} catch (JSONException e) {
			status = 500;
			body = e.toString();
		}
		byte[] out = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private String stat(Map<String, String> params) throws JSONException {
		if (params.get("gameId") == null || params.get("gameId").length() == 0) {
			return reply("0", "no gameId").toString();
		}
		stats.add(params);
		return reply("1", "stat " + stats.size()).toString();
	}

	/** The user center's data of an account: today's sign is 1 until it signs in, then 0. */
	private JSONObject center(JSONObject user) throws JSONException {
		boolean signed = today().equals(user.optString("signDay"));
		return new JSONObject().put("uid", user.getString("uid")).put("niceName", user.getString("niceName"))
				.put("autoLogin", user.optBoolean("autoLogin")).put("pjPoint", user.optInt("pjPoint"))
				.put("pjSilver", user.optInt("pjSilver")).put("signTimes", user.optInt("signTimes"))
				.put("todaySign", signed ? 0 : 1).put("vipLevel", user.optInt("vipLevel"))
				.put("avatar", url() + "/sdk/user/avatar?uid=" + user.getString("uid"));
	}

	/** The first sign-in of a day counts (state "1") and earns points and silver; later ones don't. */
	private static JSONObject sign(JSONObject user) throws JSONException {
		if (today().equals(user.optString("signDay"))) {
			return reply("1", "signed already").put("state", "0");
		}
		user.put("signDay", today()).put("signTimes", user.optInt("signTimes") + 1)
				.put("pjPoint", user.optInt("pjPoint") + 5).put("pjSilver", user.optInt("pjSilver") + 10);
		return reply("1", "signed").put("state", "1");
	}

	/** A small avatar drawn for the uid, as Base64 text of a PNG. */
	private static String avatar(String uid) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(String.valueOf(uid).hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static JSONObject reply(String code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String query = exchange.getRequestURI().getRawQuery();
		for (String text : new String[] { query, body.toString("UTF-8") }) {
			if (text == null || text.length() == 0) {
				continue;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
