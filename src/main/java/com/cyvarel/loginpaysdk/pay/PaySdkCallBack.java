package com.cyvarel.loginpaysdk.pay;

public interface PaySdkCallBack {

    /**
     * @param errorCode the pay server's code; 17000 when the order request went through
     * @param errorMsg  under 17000 the order response, else the server's message
     */
    void callback(String errorCode, String errorMsg);

    /** The pay server could not be reached or gave no readable answer. */
    void exceptionCallBack(String errMsg);
}
