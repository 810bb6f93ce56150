package com.cyvarel.loginpaysdk.net;

public interface RequestListener {

    /** The server's answer. */
    void onComplete(String response);

    /** The request did not reach the server or the server failed. */
    void onException(Exception e);
}
