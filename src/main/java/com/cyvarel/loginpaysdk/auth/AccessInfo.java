package com.cyvarel.loginpaysdk.auth;

/**
 * The signed-in user: the open id and the access token the user server issued.
 */
public class AccessInfo {
    private String openId = "";
    private String accessToken = "";

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
