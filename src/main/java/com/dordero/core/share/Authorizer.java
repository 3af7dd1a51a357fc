package com.dordero.core.share;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;

/**
 * Holds the user that shares. The sign-in itself is the app's: its login saves the user in the
 * app's default preferences under Constants.USER_NAME.
 */
public class Authorizer {
    private static Authorizer instance;

    public static User mUser;

    public static synchronized Authorizer getInstance() {
        if (instance == null) {
            instance = new Authorizer();
        }
        return instance;
    }

    /** True while the user held is the one that the app's login has saved now. */
    public boolean checkLogin() {
        return mUser != null && mUser.getUsername().equals(savedUsername());
    }

    private String savedUsername() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LYCore.getContext());
        return preferences.getString(Constants.USER_NAME, null);
    }

    /** Takes the user that the app's login saved; throws where there is none. */
    public User initUser() throws AuthorizerException {
        String username = savedUsername();
        if (TextUtils.isEmpty(username)) {
            throw new AuthorizerException("no user saved by the app's login");
        }
        mUser = new User(username);
        return mUser;
    }
}
