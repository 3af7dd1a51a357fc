package com.solnevio.sdk.dialog;

import com.solnevio.sdk.config.ConfigurationInfo;
import com.solnevio.sdk.net.AsyncHttpResponseHandler;
import com.solnevio.sdk.utils.AvatarUtils;
import com.solnevio.sdk.utils.Prints;
import com.solnevio.sdk.utils.ResponseParser;

final class UserCenterResponseHandler extends AsyncHttpResponseHandler {

	private UserCenter userCenter;

	UserCenterResponseHandler(UserCenter userCenter) {
		this.userCenter = userCenter;
	}

	/**
	 * Fired when a request returns successfully; stores the response and
	 * refreshes the user center view
	 * 
	 * @param content
	 *            the body of the HTTP response from the server
	 */
	@Override
	public final void onSuccess(int statusCode, String content) {
		// The raw body is stored before parsing, and the log reads it back, so it shows what was
		// actually stored.
		super.onSuccess(statusCode, content);

		ConfigurationInfo.setInfoStr(userCenter.mContext, content);
		userCenter.userCenterData = ResponseParser.parseUserCenterData(content);
		Prints.i("rsp-uCenter", "suc--" + ConfigurationInfo.getInfoStr(userCenter.mContext));
		// userCenterData is assigned before this call so the view is rebuilt from the new
		// response.
		userCenter.setDataForView(false);

	}

	/**
	 * Fired when a request fails; shows the default avatar
	 * 
	 * @param error
	 *            the underlying cause of the failure
	 * @param content
	 *            the response body, if any
	 */
	@Override
	public final void onFailure(Throwable error, String content) {

		super.onFailure(error, content);
		// content may be null here; concatenation then logs "null".
		Prints.i("rsp-uCenter", "fai--" + content);
		userCenter.pjAvatarIv.setImageBitmap(AvatarUtils.scaleAvatar(userCenter.defBitmap, userCenter.mContext));

	}

}
