/*
 * Part of the SDK server stand-in (see SdkServer): stands in for the SDK server's payment endpoints and
 * its pay pages. A product table (amount, currency, subsidy), orders placed by logged-in users (carrying
 * the game's order number and the region), purchase verification answering PayNotiResult JSON, and the
 * pay select page (m_url) and web recharge page (rec_s) whose scripts call the SDK's "xmsdk" interface.
 * Error codes: 1004 token invalid, 2001 unknown product, 2002 no such order, 2003 order of another
 * user or product, 2004 order paid with another purchase, 2005 missing purchase token.
 */
package com.sdk.server;

import com.google.gson.JsonObject;
import com.sdk.game.network.Api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayRoutes {

    private PayRoutes() {
    }

    /** Orders by order number: token, product_id, trade_sn, region, amount, currency, purchase_token when paid. */
    public static final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    /** How the order answer is sent: "object" (PlaceOrderResult), "string" (bare order number) or "empty". */
    public static volatile String orderForm = "object";

    private static final Map<String, JsonObject> sProducts = new ConcurrentHashMap<>();
    private static final AtomicInteger sNextOrder = new AtomicInteger(1);

    static {
        product("gem_60", 0.99, "USD", 0);
        product("gem_300", 4.99, "USD", 0);
        product("gem_980", 14.99, "USD", 1.5);
    }

    private static void product(String id, double amount, String currency, double sev) {
        JsonObject p = new JsonObject();
        p.addProperty("product_id", id);
        p.addProperty("amount", amount);
        p.addProperty("currency", currency);
        p.addProperty("sev", sev);
        p.addProperty("sev_currency", currency);
        sProducts.put(id, p);
    }

    static void register(SdkServer server) {
        server.route(Api.ORDER, PayRoutes::order);
        server.route(Api.VERIFY_PAY, PayRoutes::verify);
        server.page("page/select", q -> selectPage(server.baseUrl()));
        server.page("page/recharge", q -> rechargePage(server.baseUrl()));
    }

    private static JsonObject user(JsonObject r) throws SdkServer.ApiError {
        JsonObject user = AccountRoutes.userByToken(SdkServer.str(r, "token"));
        if (user == null) {
            throw new SdkServer.ApiError(1004, "token invalid");
        }
        return user;
    }

    private static Object order(JsonObject r) throws SdkServer.ApiError {
        user(r);
        JsonObject product = sProducts.get(SdkServer.str(r, "product_id"));
        if (product == null) {
            throw new SdkServer.ApiError(2001, "unknown product");
        }
        String orderSn = "SO" + (100000 + sNextOrder.getAndIncrement());
        JsonObject order = product.deepCopy();
        order.addProperty("order_sn", orderSn);
        for (String key : new String[]{"token", "trade_sn", "extra", "role_id", "role_name", "server_id", "device_id", "region"}) {
            order.addProperty(key, SdkServer.str(r, key));
        }
        orders.put(orderSn, order);
        if ("string".equals(orderForm)) {
            return orderSn;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("order_sn", "empty".equals(orderForm) ? "" : orderSn);
        answer.add("amount", order.get("amount"));
        answer.add("currency", order.get("currency"));
        return answer;
    }

    private static Object verify(JsonObject r) throws SdkServer.ApiError {
        String token = SdkServer.str(r, "token");
        user(r);
        JsonObject order = orders.get(SdkServer.str(r, "order_sn"));
        if (order == null) {
            throw new SdkServer.ApiError(2002, "no such order");
        }
        if (!token.equals(SdkServer.str(order, "token")) || !SdkServer.str(r, "product_id").equals(SdkServer.str(order, "product_id"))) {
            throw new SdkServer.ApiError(2003, "order does not match");
        }
        String purchaseToken = SdkServer.str(r, "purchase_token");
        if (purchaseToken.isEmpty()) {
            throw new SdkServer.ApiError(2005, "missing purchase token");
        }
        synchronized (order) {
            String paidWith = SdkServer.str(order, "purchase_token");
            if (!paidWith.isEmpty() && !paidWith.equals(purchaseToken)) {
                throw new SdkServer.ApiError(2004, "order already paid");
            }
            order.addProperty("purchase_token", purchaseToken);
            order.addProperty("payment_sn", SdkServer.str(r, "payment_sn"));
        }
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"currency", "amount", "product_id", "sev", "sev_currency"}) {
            answer.add(key, order.get(key));
        }
        return answer;
    }

    private static String selectPage(String base) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Pay</title></head><body>"
                + "<p id='item'></p>"
                + "<button onclick='xmsdk.gp()'>Google Play</button>"
                + "<button onclick=\"xmsdk.pp('" + base + "page/recharge?type=pp')\">PayPal</button>"
                + "<button onclick=\"xmsdk.mp('" + base + "page/recharge?type=mp')\">M-coin</button>"
                + "<button onclick='xmsdk.cancel()'>Cancel</button>"
                + "<script>var d=JSON.parse(xmsdk.init());document.getElementById('item').textContent=d.product_id;</script>"
                + "</body></html>";
    }

    // The page places the order itself and reports the paid order with its PayNotiResult.
    private static String rechargePage(String base) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Recharge</title></head><body>"
                + "<p id='item'></p>"
                + "<button onclick='pay()'>Pay</button>"
                + "<button onclick='xmsdk.cancel()'>Cancel</button>"
                + "<script>var d=JSON.parse(xmsdk.init());document.getElementById('item').textContent=d.product_id;"
                + "function back(){history.back();}"
                + "function pay(){xmsdk.showLoading();"
                + "fetch('" + base + Api.ORDER + "',{method:'POST',headers:{'Content-Type':'application/json'},body:JSON.stringify(d)})"
                + ".then(function(r){return r.json();}).then(function(a){xmsdk.hideLoading();"
                + "if(a.code!=0){xmsdk.fail(a.msg);return;}"
                + "xmsdk.success(a.body.order_sn,JSON.stringify({currency:a.body.currency,amount:a.body.amount,product_id:d.product_id}));})"
                + ".catch(function(e){xmsdk.hideLoading();xmsdk.fail(String(e));});}"
                + "</script></body></html>";
    }
}
