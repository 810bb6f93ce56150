/*
 * Performs one blocking HTTP request with form-encoded parameters and returns the response body
 * decoded as UTF-8. Any status other than 200, including other 2xx and 3xx codes, becomes an
 * IOException carrying the code and body, which is rethrown unchecked along with connection and
 * timeout failures. Once a connection is opened, it is disconnected whether the call returns or
 * throws.
 */
package com.cyvarel.loginpaysdk.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    /**
     * Applied separately to connecting and to each read, in milliseconds, so a slow server may
     * take 15 s to connect and then up to 15 s between chunks.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Sends the parameters, form-encoded, in the body of a POST or the query of a GET, on the
     * calling thread.
     *
     * @return the answer's body
     * @throws UncheckedIOException when the server cannot be reached or answers with an error
     */
    public static String request(Context context, String url, String method, PicoParameters params) {
        // For a GET the encoded parameters go after "?" only when there is at least one; for any
        // other method they are sent as the body.
        String query = params.encodeUrl();
        boolean get = "GET".equals(method);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(get && query.length() > 0 ? url + "?" + query : url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            // HttpURLConnection throws on getInputStream from 400 up, so the error stream is read
            // instead; it may be null, which read turns into "".
            String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + body);
            }
            return body;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end and closes it; a null stream gives "". Bytes are decoded only
     * once at the end, so a multi-byte character split across two buffers stays intact.
     */
    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (is != null) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
        }
        return out.toString("UTF-8");
    }
}
