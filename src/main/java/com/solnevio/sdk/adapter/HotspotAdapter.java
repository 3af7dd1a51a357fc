/*
 * Adapts a list of Hotspot items to a list view, showing each item's title in a row inflated from
 * pj_layout_msg_item.
 */
package com.solnevio.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnevio.sdk.bean.common.Hotspot;
import com.solnevio.sdk.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * The user center's hotspot list: one row a hotspot, showing its text.
 */
public class HotspotAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Hotspot> hotspots;

	public HotspotAdapter(Context context, ArrayList<Hotspot> hotspots) {
		this.mContext = context;
		// The list is kept as given, not copied, so changes to it show once the view refreshes.
		this.hotspots = hotspots;
	}

	@Override
	public int getCount() {
		return hotspots.size();
	}

	@Override
	public Object getItem(int position) {
		return hotspots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view comes in. The layout's root must be a
		// TextView for the cast below.
		if (convertView == null) {
			convertView = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "pj_layout_msg_item"), null);
		}
		((TextView) convertView).setText(hotspots.get(position).getTitle());
		return convertView;
	}
}
