package com.solnevio.sdk.config;

import com.solnevio.sdk.bean.common.MenuNavs;

import java.util.ArrayList;

/**
 * The user center's menus, as PJApi's init got them from the platform.
 */
public class MenuConfig {
	private static ArrayList<MenuNavs> menus = new ArrayList<MenuNavs>();

	public static ArrayList<MenuNavs> getMenus() {
		return menus;
	}
}
