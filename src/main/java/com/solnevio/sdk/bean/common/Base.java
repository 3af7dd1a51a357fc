/*
 * Response envelope with a status code, a message and one UserData payload;
 * ResponseCallbackHandler treats any code other than STATUS_OK as an error.
 */
package com.solnevio.sdk.bean.common;

public class Base {

	public static final String STATUS_OK = "1";

	private String code;
	private String msg;
	private UserData iData;

	public String getCode() {
		return code;
	}

	public UserData getData() {
		return iData;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(UserData iData) {
		this.iData = iData;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
