package com.cyvarel.loginpaysdk.utils;

import com.cyvarel.loginpaysdk.net.NetConstants;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.net.InetAddress;
import java.time.Duration;

/**
 * Keeps the offset between this device's clock and the time server's (NTP), so that timestamps
 * sent to the servers do not depend on a wrong device clock.
 */
public class NtpUtil {
    private static final String TAG = "NtpUtil";

    private static volatile long offset = 0;

    /**
     * The device's time corrected by the last offset the time server gave; the device's own time
     * until then.
     */
    public static long getTime() {
        return System.currentTimeMillis() + offset;
    }

    /**
     * Asks the time server on a worker thread. The callback gets the corrected time, or the time by
     * the last known offset when the server does not answer.
     */
    public static void getNTPTimeAsync(final TimeCallback callback) {
        new Thread("ntp") {
            @Override
            public void run() {
                NTPUDPClient client = new NTPUDPClient();
                client.setDefaultTimeout(Duration.ofSeconds(5));
                try {
                    client.open();
                    TimeInfo info = client.getTime(InetAddress.getByName(NetConstants.NTP_HOST), NetConstants.NTP_PORT);
                    info.computeDetails();
                    if (info.getOffset() != null) {
                        offset = info.getOffset();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "ntp failed: " + e);
                } finally {
                    client.close();
                }
                if (callback != null) {
                    callback.onTime(getTime());
                }
            }
        }.start();
    }
}
