/*
 * Holds the user's fields, which ResponseParser.parseBase fills from the reply's data object and
 * stores in the Base; every field is a String, the two time fields included, kept as sent.
 */
package com.solnevio.sdk.bean.common;

/**
 * The logged-in user's fields as the platform gives them.
 */
public class UserData {
	/**
	 * parseBase fills each field with optString, so a key missing from the reply becomes an empty
	 * string, not null.
	 */
	private String uid;
	private String token;
	private String userName;
	private String niceName;
	private String email;
	private String activeTime;
	private String createdTime;
	public String getUid() {
		return uid;
	}
	public String getToken() {
		return token;
	}
	public String getUserName() {
		return userName;
	}
	public String getNiceName() {
		return niceName;
	}
	public String getEmail() {
		return email;
	}
	public String getActiveTime() {
		return activeTime;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setNiceName(String niceName) {
		this.niceName = niceName;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
}
