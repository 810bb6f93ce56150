/*
 * Logs the user server's answer or failure under its own tag and passes it on unchanged to the
 * request's listener.
 */
package com.cyvarel.loginpaysdk.request;

import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.utils.LogUtil;

/**
 * Hands the user server's answer to the listener the game gave the UserInfoRequest.
 */
class UserInfoListener implements RequestListener {
    private static final String TAG = "UserInfoListener";

    final UserInfoRequest request;

    UserInfoListener(UserInfoRequest request) {
        this.request = request;
    }

    @Override
    public void onComplete(String response) {
        LogUtil.i(TAG, "userInfo: " + response);
        // The request's listener is read when each result arrives, so a listener set or cleared
        // after the request starts decides who hears it; with none, the result is only logged.
        if (request.listener != null) {
            request.listener.onComplete(response);
        }
    }

    @Override
    public void onException(Exception e) {
        LogUtil.e(TAG, "userInfo failed: " + e);
        if (request.listener != null) {
            request.listener.onException(e);
        }
    }
}
