package com.dordero.core.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Per package, the metadata the app attaches to its videos, by the video's md5; it goes into the
 * video's description xml.
 */
public class MetadataMap {
	private static final Map<String, Map<String, String>> maps = new HashMap<String, Map<String, String>>();

	public static synchronized Map<String, String> getMap(String packageName) {
		Map<String, String> map = maps.get(packageName);
		if (map == null) {
			map = new HashMap<String, String>();
			maps.put(packageName, map);
		}
		return map;
	}
}
