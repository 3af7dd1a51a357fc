/*
 * Holds one parsed site reply; HttpJsonParser fills code and msg, and sets parserSuccess when code
 * is 1.
 */
package com.dordero.core.http;

/** A parsed reply of the site; what obj and hotobj hold depends on the reply (see HttpJsonParser). */
public class ParserResult {
	private int code;
	private String msg;
	private Object obj;
	/**
	 * Only the status reply sets it, to the upload switch as an Integer.
	 */
	private Object hotobj;
	/**
	 * Stays false, with code 0 and msg null, when the reply is not JSON with an integer code.
	 */
	private boolean parserSuccess;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Object getHotobj() {
		return hotobj;
	}

	public void setHotobj(Object hotobj) {
		this.hotobj = hotobj;
	}

	public boolean isParserSuccess() {
		return parserSuccess;
	}

	public void setParserSuccess(boolean parserSuccess) {
		this.parserSuccess = parserSuccess;
	}

	@Override
	public String toString() {
		return "ParserResult [code=" + code + ", msg=" + msg + ", obj=" + obj + ", success=" + parserSuccess + "]";
	}
}
