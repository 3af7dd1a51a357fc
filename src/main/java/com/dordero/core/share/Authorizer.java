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

    /** True while a user is held. */
    public boolean checkLogin() {
        return mUser != null;
    }

    /** Takes the user that the app's login saved; throws where there is none. */
    public User initUser() throws AuthorizerException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LYCore.getContext());
        String username = preferences.getString(Constants.USER_NAME, null);
        if (TextUtils.isEmpty(username)) {
            throw new AuthorizerException("no user saved by the app's login");
        }
        mUser = new User(username);
        return mUser;
    }
}
