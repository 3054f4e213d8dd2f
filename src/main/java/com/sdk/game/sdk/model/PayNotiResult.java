package com.sdk.game.sdk.model;

/**
 * The server's answer to a verified payment: what was paid and, when there is one, the subsidy
 * (sev) logged as a second purchase.
 */
public class PayNotiResult {

    String currency;
    double amount;
    String product_id;
    double sev;
    String sev_currency;

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public double getAmount() {
        return amount;
    }

    public String getProduct_id() {
        return product_id == null ? "" : product_id;
    }

    public double getSev() {
        return sev;
    }

    public String getSev_currency() {
        return sev_currency == null ? "" : sev_currency;
    }
}
