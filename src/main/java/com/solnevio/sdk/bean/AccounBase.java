/*
 * Holds a response code, a message and a list of AccountData records.
 */
package com.solnevio.sdk.bean;

import java.util.ArrayList;

public class AccounBase {

	public static final String STATUS_OK = "1";

	private String code;
	private String msg;
	
	/**
	 * Starts as an empty list, so getaData returns null only after setaData is given null.
	 */
	private ArrayList<AccountData> aData = new ArrayList<AccountData>();

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<AccountData> getaData() {
		return aData;
	}

	public void setaData(ArrayList<AccountData> aData) {
		this.aData = aData;
	}
}
