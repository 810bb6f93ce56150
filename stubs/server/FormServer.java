// Shared part of the HTTP server stand-ins in this folder (PayServer, UserServer): plain HTTP on
// 127.0.0.1 with a free port, reading form-encoded parameters from the query and the body.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * start() must run before url() or stop(). It sends every path to handle with one map that holds
 * the query parameters and then the body parameters, so a body key overrides the same query key. A
 * pair with nothing before its '=' is dropped.
 */
public abstract class FormServer {
    private HttpServer http;

    /** Answers one request: the path and the form parameters. */
    protected abstract void handle(HttpExchange exchange, String path, Map<String, String> form) throws IOException;

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try {
                Map<String, String> form = new HashMap<>();
                parse(exchange.getRequestURI().getRawQuery(), form);
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
                handle(exchange, exchange.getRequestURI().getPath(), form);
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    /** "http://127.0.0.1:port" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    protected static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(String encoded, Map<String, String> form) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
