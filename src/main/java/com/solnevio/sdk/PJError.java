package com.solnevio.sdk;

/**
 * An error that the platform reported: its code and message.
 */
public class PJError {

	private int code;
	private String msg;

	public PJError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
