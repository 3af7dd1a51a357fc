/*
 * Loads a Java properties file from a path into a Properties object, and reads keys from it with a
 * fallback value.
 */
package com.dordero.core.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

	/**
	 * The properties of that file, empty where it is missing or unreadable.
	 */
	public static Properties getProperties(String path) {
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			properties.load(in);
		} catch (IOException e) {
			LogUtils.i("no properties at " + path);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return properties;
	}

	public static String get(Properties properties, String key, String def) {
		// Returns def when the key is absent.
		return properties.getProperty(key, def);
	}
}
