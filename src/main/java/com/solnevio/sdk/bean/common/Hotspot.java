package com.solnevio.sdk.bean.common;

/**
 * One hotspot of the user center's list: its type, the text its row shows and the page it opens.
 */
public class Hotspot {

	private int hType;
	private String title;
	private String url;

	public Hotspot(int hType, String title, String url) {
		this.hType = hType;
		this.title = title;
		this.url = url;
	}

	public int gethType() {
		return hType;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
