package com.cyvarel.loginpaysdk.core.model;

import org.json.JSONObject;

/**
 * The pay server's answer to an order: its status and, when created, where to pay it.
 */
public class PayResponse {
    private String status = "";
    private String payUrl = "";

    /**
     * @param json {"status":..., "pay_url":...}; anything else gives empty fields
     */
    public static PayResponse parse(String json) {
        PayResponse response = new PayResponse();
        try {
            JSONObject jo = new JSONObject(json);
            response.status = jo.optString("status");
            response.payUrl = jo.optString("pay_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public String getStatus() {
        return status;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
