package com.dordero.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the video site's server that the recording SDK talks to (Constants.HOST), on
 * 127.0.0.1. Requests come as "/?s=controller/action/key1/value1/key2/value2..."; each route
 * answers from what it was asked. Point the SDK at it with host=http://127.0.0.1:PORT in
 * Constants.TEST_PROPERTIES.
 *
 * The share routes ("uploadvideo/...") keep in memory, per video md5, what they receive: a path
 * id, the description xml, the thumbnail, the parts ("<md5>_<n>.mp4", with their total) and, once
 * combined (checked against the md5) or sent to the cloud store, the whole file. A file's status is
 * 1 (held whole), 4 (all parts, not combined), 2 (some parts) or 3 (nothing). Started in cloud
 * mode, getSwitch hands out a token, and "/?s=cloud/upload" (set as upload_host) stands in for the
 * cloud store's form upload (token, key, file).
 */
public class VideoSiteServer {
	private final HttpServer server;
	private final boolean cloud;
	private final Map<String, Video> videos = new HashMap<String, Video>();
	private final List<String> received = new ArrayList<String>();
	private int lastPathId = 0;

	/** What the site holds for one md5. */
	private static class Video {
		String pathId;
		String token;
		byte[] xml;
		byte[] thumbnail;
		int total;
		final Map<Integer, byte[]> parts = new TreeMap<Integer, byte[]>();
		byte[] file;

		int status() {
			if (file != null) {
				return 1;
			}
			if (total > 0 && parts.size() == total) {
				return 4;
			}
			return parts.isEmpty() ? 3 : 2;
		}
	}

	private record Part(String filename, byte[] data) {
	}

	/** Starts on the given port; 0 picks a free one. */
	public VideoSiteServer(int port) throws IOException {
		this(port, false);
	}

	/** In cloud mode getSwitch sends uploads to the cloud store. */
	public VideoSiteServer(int port, boolean cloud) throws IOException {
		this.cloud = cloud;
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

	/** The names of the files received so far (the cloud store's as "cloud:<key>"). */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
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
	private synchronized String answer(String route, Map<String, String> params, HttpExchange exchange)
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
		if (route.equals("cloud/upload")) {
			Map<String, Part> form = multipart(exchange);
			String token = new String(form.get("token").data(), "UTF-8");
			for (Video video : videos.values()) {
				if (token.equals(video.token)) {
					String key = new String(form.get("key").data(), "UTF-8");
					video.file = form.get("file").data();
					received.add("cloud:" + key);
					return new JSONObject().put("key", key).put("hash", md5(video.file)).toString();
				}
			}
			return null;
		}
		Map<String, Part> form = null;
		String md5 = params.containsKey("key") ? params.get("key") : params.get("md5key");
		if (route.equals("uploadvideo/upload")) {
			form = multipart(exchange);
			md5 = new String(form.get("md5").data(), "UTF-8");
		} else if (route.equals("uploadvideo/receive")) {
			form = multipart(exchange);
		}
		if (md5 == null) {
			return null;
		}
		Video video = videos.get(md5);
		if (video == null) {
			video = new Video();
			videos.put(md5, video);
		}
		JSONObject reply = new JSONObject();
		switch (route) {
		case "uploadvideo/getuploadstatus":
			JSONArray names = new JSONArray();
			for (Integer n : video.parts.keySet()) {
				names.put(md5 + "_" + n + ".mp4");
			}
			return reply.put("code", video.status()).put("msg", video.pathId == null ? "" : video.pathId)
					.put("parts", names).put("switch", cloud ? 1 : 0).toString();
		case "uploadvideo/getfileid":
			return reply.put("code", 1).put("data", pathId(video)).toString();
		case "uploadvideo/getswitch":
			if (!cloud) {
				return reply.put("code", 0).put("msg", "site upload").toString();
			}
			video.token = UUID.randomUUID().toString();
			JSONObject data = new JSONObject().put("id", pathId(video)).put("uptoken", video.token)
					.put("is_qiniu", 1).put("share_url", shareUrl(video));
			return reply.put("code", 1).put("data", data).toString();
		case "uploadvideo/getshareurl":
			if (video.pathId == null) {
				return reply.put("code", -1).put("msg", "no such video").toString();
			}
			return reply.put("code", 1).put("data", new JSONObject().put("url", shareUrl(video))).toString();
		case "uploadvideo/upload":
		case "uploadvideo/receive":
			Part file = form.get("file");
			if (video.pathId == null || file == null) {
				return reply.put("code", -2).put("msg", "unknown video").toString();
			}
			String name = file.filename();
			if (name.endsWith(".xml")) {
				video.xml = file.data();
			} else if (name.endsWith(".jpg")) {
				video.thumbnail = file.data();
			} else {
				video.parts.put(Integer.valueOf(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.'))),
						file.data());
				video.total = Integer.parseInt(params.get("total"));
			}
			received.add(name);
			return reply.put("code", 1).put("msg", "ok").toString();
		case "uploadvideo/combine":
			if (video.total == 0 || video.parts.size() < video.total) {
				return reply.put("code", -4).put("msg", "parts missing").toString();
			}
			ByteArrayOutputStream joined = new ByteArrayOutputStream();
			for (byte[] part : video.parts.values()) {
				joined.write(part);
			}
			if (!md5.equals(md5(joined.toByteArray()))) {
				return reply.put("code", -5).put("msg", "md5 mismatch").toString();
			}
			video.file = joined.toByteArray();
			video.parts.clear();
			return reply.put("code", 1).put("msg", "combined").toString();
		default:
			return null;
		}
	}

	private String pathId(Video video) {
		if (video.pathId == null) {
			video.pathId = String.valueOf(++lastPathId);
		}
		return video.pathId;
	}

	private String shareUrl(Video video) {
		return getHost() + "/?s=video/play/id/" + video.pathId;
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The fields of a multipart/form-data body, by name. */
	private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0];
		String body = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
		Map<String, Part> fields = new HashMap<String, Part>();
		Pattern namePattern = Pattern.compile("; name=\"([^\"]*)\"");
		Pattern filePattern = Pattern.compile("; filename=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote(boundary))) {
			int start = part.indexOf("\r\n\r\n");
			Matcher name = namePattern.matcher(part);
			if (start < 0 || !name.find() || name.start() > start) {
				continue;
			}
			Matcher file = filePattern.matcher(part.substring(0, start));
			// the content runs to the CRLF before the next boundary
			byte[] data = part.substring(start + 4, part.length() - 2).getBytes("ISO-8859-1");
			fields.put(name.group(1), new Part(file.find() ? file.group(1) : null, data));
		}
		return fields;
	}
}
