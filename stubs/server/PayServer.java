// Stand-in for the pay server, a billing service, which is not part of this library. It creates
// PayPal orders and serves their checkout page, and it answers unpaid: it never completes a
// payment itself. tradeStates holds each order's state; only a test may write SUCCESS into it.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer extends FormServer {
    public static final String NOTPAY = "NOTPAY";

    /** out_trade_no to the order's state: NOTPAY when created. */
    public final Map<String, String> tradeStates = new ConcurrentHashMap<>();
    private final Map<String, String> returnUrls = new ConcurrentHashMap<>();

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        try {
            if ("/paypal/order".equals(path)) {
                send(exchange, 200, order(form).toString());
            } else if ("/paypal/checkout".equals(path)) {
                checkout(exchange, form.get("out_trade_no"));
            } else {
                send(exchange, 404, "");
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString());
        }
    }

    /**
     * {"code":"17000","data":{"status":"success","pay_url":...}} for a new order; status "fail" for
     * an amount PayPal cannot take (not above zero); another code for an order it cannot read.
     */
    private JSONObject order(Map<String, String> form) throws JSONException {
        String outTradeNo = form.get("out_trade_no");
        BigDecimal amount;
        try {
            amount = new BigDecimal(form.get("amount"));
        } catch (RuntimeException e) {
            amount = null;
        }
        if (outTradeNo == null || outTradeNo.isEmpty() || amount == null || form.get("currency") == null) {
            return new JSONObject().put("code", "17001").put("msg", "order needs out_trade_no, amount and currency");
        }
        if (tradeStates.containsKey(outTradeNo)) {
            return new JSONObject().put("code", "17002").put("msg", "order exists: " + outTradeNo);
        }
        JSONObject data = new JSONObject().put("out_trade_no", outTradeNo);
        if (amount.signum() <= 0) {
            return new JSONObject().put("code", "17000").put("msg", "ok").put("data", data.put("status", "fail"));
        }
        tradeStates.put(outTradeNo, NOTPAY);
        returnUrls.put(outTradeNo, form.getOrDefault("return_url", ""));
        data.put("status", "success");
        data.put("pay_url", url() + "/paypal/checkout?out_trade_no=" + URLEncoder.encode(outTradeNo, StandardCharsets.UTF_8));
        return new JSONObject().put("code", "17000").put("msg", "ok").put("data", data);
    }

    /** The pay page: sends the browser to the order's return_url once the order is paid. */
    private void checkout(HttpExchange exchange, String outTradeNo) throws IOException {
        String state = outTradeNo == null ? null : tradeStates.get(outTradeNo);
        if (state == null) {
            send(exchange, 404, "no such order");
        } else if ("SUCCESS".equals(state)) {
            exchange.getResponseHeaders().set("Location", returnUrls.get(outTradeNo));
            send(exchange, 302, "");
        } else {
            send(exchange, 200, "<html><body>Order " + outTradeNo + ": " + state + "</body></html>");
        }
    }
}
