package com.sdk.game.sdk.open.response;

/**
 * What the game gets with the pay events (8, 9, 10): the SDK order number, "" when there is none.
 */
public class PaymentResponse {
    private String orderID;

    public String getOrderID() {
        return null == orderID ? "" : orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    @Override
    public String toString() {
        return "PaymentResponse{orderID='" + orderID + "'}";
    }
}
