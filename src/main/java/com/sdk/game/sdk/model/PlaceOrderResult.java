/*
 * Holds the result of placing an order: an order number, an amount and a currency, each with a
 * getter and setter.
 */
package com.sdk.game.sdk.model;

public class PlaceOrderResult {

    String order_sn;
    double amount;
    String currency;

    public String getOrderSn() {
        // Null reads back as an empty string, as does currency; amount stays 0.0 until set.
        return order_sn == null ? "" : order_sn;
    }

    public void setOrderSn(String order_sn) {
        this.order_sn = order_sn;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
