package com.solnevio.sdk.utils;

import com.solnevio.sdk.net.SyncHttpClient;

import java.net.URL;

/**
 * Downloads a page's body as text on the calling thread.
 */
public class HttpDownloader {

	/** The body, or null where the download failed. */
	public String download(URL url) {
		return new SyncHttpClient() {
			@Override
			public String onRequestFailed(Throwable e, String response) {
				return null;
			}
		}.get(url.toString());
	}
}
