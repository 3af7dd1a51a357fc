/*
 * Holds the user center's fields in the nested UCenterDaTa, which
 * ResponseParser.parseUserCenterData fills from the reply's data object with one setter per key;
 * the getters return the values unchanged.
 */
package com.solnevio.sdk.bean.common;

/**
 * What the platform sends for the user center.
 */
public class UserCenterData {

	/**
	 * The user center's data for the logged-in user, as the platform sends it.
	 */
	public static class UCenterDaTa {
		private String uid;
		/**
		 * A reply without autoLogin leaves this false, because optBoolean defaults to false.
		 */
		private boolean autoLogin;
		private String niceName;
		/**
		 * A missing key gives 0 here and in the other int fields through optInt, so 0 can't be
		 * told apart from absent.
		 */
		private int pjPoint;
		private int pjSilver;
		private int todaySign;
		private int signTimes;
		private int vipLevel;
		/**
		 * Null where the reply's data has no avatar key, while the other String fields get
		 * optString's empty string instead.
		 */
		private String avatar;

		public String getUid() {
			return uid;
		}
		public boolean isAutoLogin() {
			return autoLogin;
		}
		public String getNiceName() {
			return niceName;
		}
		public int getPjPoint() {
			return pjPoint;
		}
		public int getPjSilver() {
			return pjSilver;
		}
		public int getTodaySign() {
			return todaySign;
		}
		public int getSignTimes() {
			return signTimes;
		}
		public int getVipLevel() {
			return vipLevel;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public void setAutoLogin(boolean autoLogin) {
			this.autoLogin = autoLogin;
		}
		public void setNiceName(String niceName) {
			this.niceName = niceName;
		}
		public void setPjPoint(int pjPoint) {
			this.pjPoint = pjPoint;
		}
		public void setPjSilver(int pjSilver) {
			this.pjSilver = pjSilver;
		}
		public void setTodaySign(int todaySign) {
			this.todaySign = todaySign;
		}
		public void setSignTimes(int signTimes) {
			this.signTimes = signTimes;
		}
		public void setVipLevel(int vipLevel) {
			this.vipLevel = vipLevel;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
