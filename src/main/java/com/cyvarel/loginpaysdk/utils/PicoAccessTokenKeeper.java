package com.cyvarel.loginpaysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.auth.AccessInfo;

/**
 * The signed-in user's token, kept in the app's preferences.
 */
public class PicoAccessTokenKeeper {
    public static final String PREFERENCES_NAME = "access_token";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * @return the stored token, or null when no user has signed in
     */
    public static AccessInfo readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String accessToken = pref.getString(KEY_ACCESS_TOKEN, "");
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        AccessInfo info = new AccessInfo();
        info.setOpenId(pref.getString(KEY_OPEN_ID, ""));
        info.setAccessToken(accessToken);
        return info;
    }
}
