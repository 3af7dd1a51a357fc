/*
 * On a tap in the hotspot list, any hotspot whose type is not 3 has its URL opened in WebActivity
 * through PJApi. The UserCenter is then dismissed and the floating icon hidden.
 */
package com.solnevio.sdk.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.solnevio.sdk.PJApi;
import com.solnevio.sdk.activity.WebActivity;
import com.solnevio.sdk.widget.FloatIcon;

final class HotspotItemClickListener implements AdapterView.OnItemClickListener {

	private UserCenter userCenter;

	HotspotItemClickListener(UserCenter userCenter) {
		this.userCenter = userCenter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// hotspots of type 3 do not open a web page
		if (userCenter.hotsPotList.get(position).gethType() != 3) {

			// position indexes hotsPotList directly, so the list must match the adapter's rows.
			PJApi.startActivity(WebActivity.class, userCenter.hotsPotList.get(position).getUrl(), null);
			userCenter.dismiss();
			FloatIcon.getInstance().hideIcon();

		}

	}

}
