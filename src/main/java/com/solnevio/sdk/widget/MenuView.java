/*
 * A centered TextView that shows one MenuNavs entry's name and keeps the entry, so that setMenu's
 * listener can read it back through getMenu.
 */
package com.solnevio.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solnevio.sdk.bean.common.MenuNavs;

/**
 * One entry of the user center's menu: shows the menu's name.
 */
public class MenuView extends TextView {
	private MenuNavs menu;

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// These are pixels, not dp.
		setPadding(16, 16, 16, 16);
	}

	public void setMenu(MenuNavs menu, View.OnClickListener listener) {
		this.menu = menu;
		setText(menu.getNavName());
		setOnClickListener(listener);
	}

	public MenuNavs getMenu() {
		return menu;
	}
}
