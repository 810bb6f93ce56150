package com.cyvarel.loginpaysdk.pay.model;

/**
 * An order the game wants paid.
 */
public class PayOrder {
    private final String businessOrder;
    private final String subject;
    private final String amount;
    private final String currency;

    /**
     * @param businessOrder the game's own order number (out_trade_no)
     * @param amount        the price, as a decimal number
     */
    public PayOrder(String businessOrder, String subject, String amount, String currency) {
        this.businessOrder = businessOrder;
        this.subject = subject;
        this.amount = amount;
        this.currency = currency;
    }

    public String getBusinessOrder() {
        return businessOrder;
    }

    public String getSubject() {
        return subject;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
