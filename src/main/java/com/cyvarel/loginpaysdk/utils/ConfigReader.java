package com.cyvarel.loginpaysdk.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the device's config file, an ini file on the external storage: "[section]" lines, then
 * "key=value" lines.
 */
public class ConfigReader {
    private static final String TAG = "ConfigReader";

    public static final String CONFIG_FILE = "device_config.ini";

    /**
     * @return the value, or null when the file, the section or the key is missing
     */
    public static String read(String section, String key, ContentResolver resolver) {
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CONFIG_FILE));
        try (InputStream is = resolver.openInputStream(uri)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = line.substring(1, line.length() - 1).trim();
                } else if (section.equals(current) && line.indexOf('=') > 0
                        && key.equals(line.substring(0, line.indexOf('=')).trim())) {
                    return line.substring(line.indexOf('=') + 1).trim();
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "read " + section + "/" + key + ": " + e);
        }
        return null;
    }
}
