/*
 * Plain data holder for one account: identifiers, session token, display and contact fields, an
 * activation time and an auto-login flag, each with a getter and setter.
 */
package com.solnevio.sdk.bean;

public class AccountData {
	private String uid; 
	private String userName; 
	private String token;
	private String niceName; 
	 
	private String mobile; 
	/**
	 * Kept as a String, so no time format is checked here.
	 */
	private String activeTime; 
	/**
	 * Defaults to false until setAutoLogin is called.
	 */
	private boolean autoLogin;
	public String getUid() {
		return uid;
	}
	public String getUserName() {
		return userName;
	}
	public String getToken() {
		return token;
	}
	public String getNiceName() {
		return niceName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getActiveTime() {
		return activeTime;
	}
	public boolean getAutoLogin() {
		return autoLogin;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setNiceName(String niceName) {
		this.niceName = niceName;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	} 
}
