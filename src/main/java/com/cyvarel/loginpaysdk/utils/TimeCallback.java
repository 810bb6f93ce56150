package com.cyvarel.loginpaysdk.utils;

public interface TimeCallback {

    /**
     * @param time milliseconds since the epoch, corrected by the time server when it answered
     */
    void onTime(long time);
}
