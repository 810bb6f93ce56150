package com.cyvarel.loginpaysdk.verify.config;

/**
 * The app's credentials with the servers; the game sets its secret before it calls the SDK.
 */
public class AppCredentials {

    /** Signs what the app sends and checks what the servers answer. */
    public static String appSecret = "";
}
