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
        // Transport failures go to onError with the raw throwable, not to onInfoError.
        this.listener.onError(tError);
    }

    @Override
    protected final void handleSuccessMessage(int httpCode, Header[] headers, String response) {
        super.handleSuccessMessage(httpCode, headers, response);
        Base hBase = ResponseParser.parseBase(response, this.listener);
        // Only code "1" counts as success; any other code must be numeric, since it is parsed into
        // the PJError.
        if (!hBase.getCode().equals("1")) {
            int nCode = Integer.parseInt(hBase.getCode());
            PJError dError = new PJError(nCode, hBase.getMsg());
            this.listener.onInfoError(dError);
        } else if (hBase.getData() != null) {
            UserData d = hBase.getData();
            if (d != null) {
                Bundle b = new Bundle();
                b.putString("com.solnevio.sdk.activeTime", d.getActiveTime());
                b.putString("com.solnevio.sdk.createdTime", d.getCreatedTime());
                b.putString("com.solnevio.sdk.email", d.getEmail());
                b.putString("com.solnevio.sdk.niceName", d.getNiceName());
                b.putString("com.solnevio.sdk.userName", d.getUserName());
                b.putString("com.solnevio.sdk.UID", d.getUid());
                b.putString("com.solnevio.sdk.TOKEN", d.getToken());
                this.listener.onInfoSuccess(b);
            }
        } else {
            // A success code with no data is still reported as an info error, with code 516.
            PJError dError2 = new PJError(516, Strings.GET_INFO_FAILED);
            this.listener.onInfoError(dError2);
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
        // Marks a request as in flight on the shared api; onFinish clears it.
        this.api.loading = true;
    }
}
