package com.cyvarel.loginpaysdk.net;

/**
 * Where the SDK's servers are. These are settings: a run points them at the servers it uses, and
 * InterfaceParamsVerify may replace the hosts and the PayPal callback URL.
 */
public class NetConstants {

    /** An older name of LOGIN_HOST; nothing reads it. */
    public static String BASE_URL = "";

    /** The sign-in host: the user server's API (userInfo). */
    public static String LOGIN_HOST = "";

    /** The pay server: creates the orders. */
    public static String PAY_HOST = "";

    /** Sent with a PayPal order: where PayPal tells the pay server about the payment. */
    public static String PAYPAL_CB_URL = "";

    /** Sent with a PayPal order: the page the pay browser reaches once the payment is done. */
    public static String SUCCESS_URL = "";

    /** The time server (NTP). */
    public static String NTP_HOST = "";
    public static int NTP_PORT = 123;
}
