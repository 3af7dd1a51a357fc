/*
 * Menu navigation entry that pairs a display name with a URL and an integer sort value.
 */
package com.solnevio.sdk.bean.common;

public class MenuNavs {

	private String navName;
	private String navUrl;
	private int    sort;
	
	/**
	 * Leaves the name and URL null and sort at 0.
	 */
	public MenuNavs(){}
	
	/**
	 * Sets only the name and URL; sort stays 0 until setSort is called.
	 */
	public MenuNavs(String navName, String navUrl) {
		
		this.navName = navName;
		this.navUrl  = navUrl;
	}

	public String getNavName() {
		return navName;
	}

	public String getNavUrl() {
		return navUrl;
	}

	public int getSort() {
		return sort;
	}

	public void setNavName(String navName) {
		this.navName = navName;
	}

	public void setNavUrl(String navUrl) {
		this.navUrl = navUrl;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	 
}
