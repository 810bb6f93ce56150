package com.cyvarel.loginpaysdk.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, in the order they were put.
 */
public class PicoParameters {
    private final String appKey;
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    /**
     * @param appKey the app's key, sent as app_key when not empty
     */
    public PicoParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * @return "key=value&..." with each part URL-encoded; null values are left out
     */
    public String encodeUrl() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(appKey)) {
            append(sb, "app_key", appKey);
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                append(sb, entry.getKey(), entry.getValue().toString());
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        try {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
