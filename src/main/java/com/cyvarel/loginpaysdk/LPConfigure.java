package com.cyvarel.loginpaysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys the game sets for the SDK. A key set here wins over the manifest and the device's config.
 */
public class LPConfigure {

    private static final Map<String, String> keys = new HashMap<String, String>();

    public static synchronized void setKey(String key, String value) {
        keys.put(key, value);
    }

    /**
     * @return the value the game set, or null
     */
    public static synchronized String checkKey(String key) {
        return keys.get(key);
    }
}
