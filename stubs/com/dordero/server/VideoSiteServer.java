package com.dordero.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the video site's server that the recording SDK talks to (Constants.HOST), on
 * 127.0.0.1. Requests come as "/?s=controller/action/key1/value1/key2/value2..."; each route
 * answers from what it was asked. Point the SDK at it with host=http://127.0.0.1:PORT in
 * Constants.TEST_PROPERTIES.
 */
public class VideoSiteServer {
	private final HttpServer server;

	/** Starts on the given port; 0 picks a free one. */
	public VideoSiteServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getHost() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String s = query == null || !query.startsWith("s=") ? "" : query.substring(2);
		String[] parts = s.split("/");
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 2; i + 1 < parts.length; i += 2) {
			params.put(parts[i].toLowerCase(), URLDecoder.decode(parts[i + 1], "UTF-8"));
		}
		String route = parts.length > 1 ? (parts[0] + "/" + parts[1]).toLowerCase() : "";
		String body;
		try {
			body = answer(route, params, exchange);
		} catch (JSONException e) {
			body = null;
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The body for a route, or null where there is no such route. */
	private String answer(String route, Map<String, String> params, HttpExchange exchange)
			throws IOException, JSONException {
		if (route.equals("version/check")) {
			// the white list for the engine, SDK version and device model that were asked for
			JSONObject list = new JSONObject();
			list.put("engine", params.get("engine"));
			list.put("version", params.get("version"));
			list.put("type", params.get("type"));
			list.put("support", 1);
			return list.toString();
		}
		return null;
	}
}
