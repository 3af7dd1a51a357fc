/*
 * Handles the HTTP response of a user info request and reports it to a CallbackListener. While the
 * request runs, the shared PJApi's loading flag is set true in onStart and back to false in
 * onFinish. A transport failure goes to onError. A parsed response with a non-OK code, or an OK
 * one without data, goes to onInfoError as a PJError. Otherwise the user fields go to
 * onInfoSuccess in a Bundle.
 */
package com.solnevio.sdk;

import android.os.Bundle;

import com.solnevio.sdk.bean.common.Base;
import com.solnevio.sdk.bean.common.UserData;
import com.solnevio.sdk.net.AsyncHttpResponseHandler;
import com.solnevio.sdk.res.Strings;
import com.solnevio.sdk.utils.ResponseParser;

import org.apache.http.Header;

final class UserInfoHandler extends AsyncHttpResponseHandler {
    private PJApi api;
    private final CallbackListener listener;

    UserInfoHandler(PJApi pApi, CallbackListener pCallbackListener) {
        this.api = pApi;
        this.listener = pCallbackListener;
    }

    @Override
    protected final void handleFailureMessage(Throwable tError, String content) {
        super.handleFailureMessage(tError, content);
        this.listener.onError(tError);
    }

    @Override
    protected final void handleSuccessMessage(int httpCode, Header[] headers, String response) {
        super.handleSuccessMessage(httpCode, headers, response);
        Base hBase = ResponseParser.parseBase(response, this.listener);
        // The server's code string is compared with STATUS_OK; when it differs, it is parsed as
        // the integer code of the PJError.
        if (!hBase.getCode().equals(Base.STATUS_OK)) {
            this.listener.onInfoError(new PJError(Integer.parseInt(hBase.getCode()), hBase.getMsg()));
        } else if (hBase.getData() != null) {
            UserData user = hBase.getData();
            if (user != null) {
                // Each user field is stored under a com.solnevio.sdk-prefixed key, and the
                // listener reads it back from the Bundle by that key.
                Bundle info = new Bundle();
                info.putString("com.solnevio.sdk.activeTime", user.getActiveTime());
                info.putString("com.solnevio.sdk.createdTime", user.getCreatedTime());
                info.putString("com.solnevio.sdk.email", user.getEmail());
                info.putString("com.solnevio.sdk.niceName", user.getNiceName());
                info.putString("com.solnevio.sdk.userName", user.getUserName());
                info.putString("com.solnevio.sdk.UID", user.getUid());
                info.putString("com.solnevio.sdk.TOKEN", user.getToken());
                this.listener.onInfoSuccess(info);
            }
        } else {
            this.listener.onInfoError(new PJError(516, Strings.GET_INFO_FAILED));
        }
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        this.api.loading = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.api.loading = true;
    }
}
