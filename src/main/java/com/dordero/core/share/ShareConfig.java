package com.dordero.core.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.dordero.core.LYCore;
import com.dordero.core.utils.LogUtils;

/** What a package's shares may do, from the network and the app's manifest. */
public class ShareConfig {
    private static final String TAG = ShareConfig.class.getSimpleName();
    /** The meta-data of the app's manifest that gives its game id. */
    private static final String GAME_ID = "LY_GAME_ID";

    private String packageName;

    private ShareConfig(String packageName) {
        this.packageName = packageName;
    }

    public static ShareConfig getConfig(String packageName) {
        return new ShareConfig(packageName);
    }

    /** Uploads go only over Wi-Fi. */
    public boolean isCanUpload() {
        ConnectivityManager manager = (ConnectivityManager) LYCore.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The game id in the app's manifest meta-data, or null. */
    public String getGameId() {
        try {
            Bundle metaData = LYCore.getContext().getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA).metaData;
            Object gameId = metaData == null ? null : metaData.get(GAME_ID);
            return gameId == null ? null : gameId.toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(TAG, "no package " + packageName);
            return null;
        }
    }
}
