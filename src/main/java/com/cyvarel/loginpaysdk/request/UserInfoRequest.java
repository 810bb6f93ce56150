/*
 * Fetches the current user's profile by posting the stored open_id, access token and a timestamp
 * to the login host's /userInfo endpoint and returning the raw response string. fetchUserInfo
 * ignores the base URL it is given and delegates to requestUserInfo. createListener pairs each
 * request with a UserInfoListener.
 */
package com.cyvarel.loginpaysdk.request;

import android.content.Context;

import com.cyvarel.loginpaysdk.auth.AccessInfo;
import com.cyvarel.loginpaysdk.net.HttpClient;
import com.cyvarel.loginpaysdk.net.NetConstants;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.cyvarel.loginpaysdk.utils.Utility;

public class UserInfoRequest extends BaseRequest {

    private Context context;
    private AccessInfo accessInfo;
    final RequestListener listener;


    public UserInfoRequest(Context context, AccessInfo accessInfo, RequestListener listener){
        super(null);
        this.context = context;
        this.accessInfo = accessInfo;
        this.listener = listener;
    }
    @Override
    protected String fetchUserInfo(String baseUrl) {
        return requestUserInfo();
    }

    /**
     * Rereads the token from PicoAccessTokenKeeper on each call and overwrites the AccessInfo
     * passed to the constructor, so only the stored token is sent. If nothing is stored, an empty
     * AccessInfo is used.
     */
    private String requestUserInfo(){

        this.accessInfo = PicoAccessTokenKeeper.readAccessToken(context);
        if (this.accessInfo == null) this.accessInfo = new AccessInfo();
        PicoParameters params = new PicoParameters("");
        params.put("open_id", this.accessInfo.getOpenId());
        // Utility.getTime delegates to NtpUtil rather than reading the device clock directly.
        params.put("timestamp", Utility.getTime());
        params.put("access_token", this.accessInfo.getAccessToken());

        String url = NetConstants.LOGIN_HOST + "/userInfo";
        return HttpClient.request(context, url, "POST", params);
    }

    @Override
    public RequestListener createListener() {
        return new UserInfoListener(this);
    }
}
