package com.dordero.core.http;

/** A reply of the site: its HTTP status (-1 where no response came) and body. */
public class HttpResult {
	private int statusCode;
	private String reslut;

	public HttpResult(int statusCode, String reslut) {
		this.statusCode = statusCode;
		this.reslut = reslut;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getReslut() {
		return reslut;
	}

	@Override
	public String toString() {
		return "HttpResult [statusCode=" + statusCode + ", reslut=" + reslut + "]";
	}
}
