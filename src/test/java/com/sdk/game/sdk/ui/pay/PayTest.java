package com.sdk.game.sdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.open.response.PaymentResponse;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.ui.LoadingProgress2;
import com.sdk.game.sdk.ui.LoginActivity;
import com.sdk.game.sdk.ui.RechargeActivity;
import com.sdk.game.sdk.ui.SelectActivity;
import com.sdk.game.util.DynamicResource;
import com.sdk.pay.PayManager;
import com.sdk.server.PayRoutes;
import com.sdk.server.ReportRoutes;
import com.sdk.start.Driver;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;

/** Unity SDKPay → select page → Google Play (PayActivity) or web recharge (RechargeActivity) → events 7/8/9/10. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * The launched game activity; every Unity request in these tests goes through its
     * UniversalReq.
     */
    private UnityPlayerActivity mGame;
    /**
     * Keeps events 4 (login), 7, 8, 9 and 10 in arrival order, so has and args can look back over
     * everything since setUp.
     */
    private TestSupport.Recorder mEvents;

    @Before
    public void setUp() {
        // Reset before the game starts, because the field is static and an earlier test in this
        // JVM may have left "string" or "empty" in it.
        PayRoutes.orderForm = "object";
        mGame = TestSupport.startGame();
        mEvents = TestSupport.record(4, 7, 8, 9, 10);
    }

    @After
    public void tearDown() {
        // Also reset after each test, so a test that changes the order form leaves no trace for
        // whatever runs next in this JVM.
        PayRoutes.orderForm = "object";
    }

    @Test
    public void notLoggedIn_event7() {
        // Logging out before paying makes SDKPay fail at once with event 7, whose first argument
        // is the localised not-logged-in text.
        ModuleManager.getInstance().logout(mGame, false, false);
        pay("T0");
        assertEquals(DynamicResource.getString(mGame, "xmsdk_not_login"), mEvents.args(7)[0]);
    }

    @Test
    public void googlePlayUnavailable_event10_withRegionInOrder() {
        login();
        // The region is sent before paying so the order request carries it; the order lookup below
        // reads it back as "KR".
        mGame.UniversalReq("{\"ReqMsgType\":\"Region\",\"Region\":\"KR\"}");
        pay("T1");
        // No store was faked here, so choosing Google Play ends in event 10 with the
        // billing-unavailable message as its second argument.
        js("gp");
        TestSupport.idleUntil(() -> mEvents.has(10));
        assertEquals("Billing service unavailable on device.", mEvents.args(10)[1]);
        JsonObject order = order("T1");
        assertEquals("KR", order.get("region").getAsString());
        assertEquals("gem_60", order.get("product_id").getAsString());
        // Pay type 2 marks the Google Play path; a failure is reported under the game's own order
        // number.
        assertReported("recharge_fail", 2, "cpordersn", "T1");
    }

    @Test
    public void verifiedPurchase_event8_withServerOrderNumber() throws Exception {
        String orderId = buy("T2");
        assertEquals(order("T2").get("order_sn").getAsString(), orderId);
        assertReported("recharge", 2, "ordersn", orderId);
    }

    @Test
    public void orderNumberFromStringBody() throws Exception {
        PayRoutes.orderForm = "string";
        String orderId = buy("T3");
        assertEquals(order("T3").get("order_sn").getAsString(), orderId);
    }

    @Test
    public void emptyOrderNumber_failsWithCode1() {
        // With an empty order number the Google Play path stops before any purchase and reports
        // "orderno empty" through event 10.
        PayRoutes.orderForm = "empty";
        login();
        pay("T4");
        js("gp");
        TestSupport.idleUntil(() -> mEvents.has(10));
        assertEquals("orderno empty", mEvents.args(10)[1]);
    }

    @Test
    public void webSuccess_event8() {
        login();
        pay("T5");
        js("pp", "http://127.0.0.1/page/recharge?type=pp");
        TestSupport.top(RechargeActivity.class);
        Object page = TestSupport.driver().javascript("xmsdk");
        // Each call idles after invoking, so the loading dialog is already shown or dismissed by
        // the time the next line checks it.
        call(page, "showLoading");
        assertTrue(Driver.dialog() instanceof LoadingProgress2);
        call(page, "hideLoading");
        assertNull(Driver.dialog());
        // The second argument is the payment's currency, amount and product as JSON; the first
        // becomes the order id of event 8.
        call(page, "success", "SO777", "{\"currency\":\"USD\",\"amount\":0.99,\"product_id\":\"gem_60\"}");
        TestSupport.idle();
        assertEquals("SO777", ((PaymentResponse) mEvents.args(8)[0]).getOrderID());
        // Pay type 6 marks the web recharge path, and a success is reported under the server order
        // number.
        assertReported("recharge", 6, "ordersn", "SO777");
    }

    @Test
    public void webFail_event10() {
        login();
        pay("T6");
        js("mp", "http://127.0.0.1/page/recharge?type=mp");
        TestSupport.top(RechargeActivity.class);
        js("fail", "declined");
        TestSupport.idle();
        // The reason the page passes to fail becomes the second argument of event 10.
        assertEquals("declined", mEvents.args(10)[1]);
        assertReported("recharge_fail", 6, "cpordersn", "T6");
    }

    @Test
    public void cancel_event9() {
        login();
        pay("T7");
        TestSupport.top(SelectActivity.class);
        js("cancel");
        TestSupport.idle();
        // Cancelling on the select page must publish event 9 and neither a success nor a failure.
        assertTrue(mEvents.has(9));
        assertTrue(!mEvents.has(8) && !mEvents.has(10));
    }


    @Test
    public void payScreenOpenedBeforeInit_closesWithoutOrder() {
        login();
        // Marks the SDK as not initialised after login, so PayActivity is opened with nothing
        // behind it.
        ModuleManager.setInitialized(0);
        // The number of stored orders before the screen opens; it must not grow.
        int orders = PayRoutes.orders.size();
        PaymentParameters parameters = new PaymentParameters();
        parameters.setProductId("gem_60");
        parameters.setOrderNo("T11");
        Intent intent = new Intent(mGame, PayActivity.class).putExtra(PayActivity.BUNDLE_PAYMENT_PARCELABLE, parameters);
        // The screen is built straight from an intent carrying the payment parcelable, skipping
        // the SDKPay request and the select page.
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, intent).create().get();
        TestSupport.driver().idle(1000);
        assertTrue(screen.isFinishing());
        assertEquals(orders, PayRoutes.orders.size());
    }

    /** The recharge page loads its own site; another site opens in the browser, away from the page's xmsdk interface. */
    @Test
    public void rechargePage_otherSiteOpensInBrowser() {
        login();
        pay("T8");
        js("pp", "http://127.0.0.1/page/recharge?type=pp");
        WebView page = page(TestSupport.top(RechargeActivity.class));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Same-host links are handled inside the page: the override returns true and the WebView
        // itself loads the new address.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://127.0.0.1/page/recharge?step=2"));
        assertEquals("http://127.0.0.1/page/recharge?step=2", shadowOf(page).getLastLoadedUrl());
        // Another host is also overridden, but the WebView's last loaded address stays on the
        // recharge page.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://pay.example.com/checkout"));
        assertEquals("http://127.0.0.1/page/recharge?step=2", shadowOf(page).getLastLoadedUrl());
        // The other host goes to a VIEW intent started on the application instead.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.example.com/checkout", browser.getDataString());
    }

    /** An untrusted certificate is never accepted; a failed image keeps the payment, a failed page cancels it. */
    @Test
    public void payPages_certificateAndLoadErrors() {
        login();
        pay("T9");
        SelectActivity select = TestSupport.top(SelectActivity.class);
        // The select page must refuse the certificate once the user taps the dialog's positive
        // button.
        assertEquals("cancel", certificateAnswer(select));
        WebViewClient client = shadowOf(page(select)).getWebViewClient();
        // A failed sub-resource request (not the main frame) must neither cancel the payment nor
        // close the select page.
        client.onReceivedError(page(select), request(false), ERROR);
        TestSupport.idle();
        assertTrue(!mEvents.has(9) && !select.isFinishing());
        // The same error on the main frame publishes event 9, the cancel event.
        client.onReceivedError(page(select), request(true), ERROR);
        TestSupport.idle();
        assertTrue(mEvents.has(9));

        // A second payment reaches the recharge page so its own WebViewClient's certificate
        // handling can be checked too.
        pay("T10");
        js("pp", "http://127.0.0.1/page/recharge?type=pp");
        assertEquals("cancel", certificateAnswer(TestSupport.top(RechargeActivity.class)));
    }


    // ---------------------------------------------------------------- helpers

    private static final WebResourceError ERROR = new WebResourceError() {
        @Override
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        @Override
        public CharSequence getDescription() {
            return "net::ERR_NAME_NOT_RESOLVED";
        }
    };

    private static WebView page(Activity screen) {
        // Searches the activity's view tree for its WebView.
        return Driver.findWebView(screen.getWindow().getDecorView());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(PayTest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame
                        : method.getName().equals("getUrl") ? Uri.parse("http://127.0.0.1/favicon.ico") : null);
    }

    /** The page meets a certificate error and the user taps the dialog's first button; returns what the handler was told. */
    private static String certificateAnswer(Activity screen) {
        // Whichever handler method runs appends its name here, so the result reads "proceed" or
        // "cancel".
        StringBuilder answer = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer.append("proceed");
            }

            @Override
            public void cancel() {
                answer.append("cancel");
            }
        };
        // The SslError is null; the client is expected to show a confirmation dialog, whose
        // positive button is tapped next.
        shadowOf(page(screen)).getWebViewClient().onReceivedSslError(page(screen), handler, null);
        ((AlertDialog) Driver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        return answer.toString();
    }

    private void login() {
        // The guest button on the login screen signs in without a third-party platform; event 4
        // marks the login done.
        mGame.UniversalReq("{\"ReqMsgType\":\"Login\"}");
        TestSupport.top(LoginActivity.class).onGuestClick();
        TestSupport.idleUntil(() -> mEvents.has(4));
    }

    private void pay(String orderNo) {
        // A complete SDKPay request with fixed role and server fields; the product "gem_60" is
        // what the order checks expect.
        mGame.UniversalReq("{\"ReqMsgType\":\"SDKPay\",\"orderNo\":\"" + orderNo + "\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleLevel\":\"3\",\"productId\":\"gem_60\",\"extend\":\"x\"}");
        TestSupport.idle();
    }

    /** Calls the top page's "xmsdk" interface as its script would. */
    private static Object js(String name, Object... args) {
        // The interface is fetched again on each call, so it always belongs to whichever page is
        // on top now.
        return call(TestSupport.driver().javascript("xmsdk"), name, args);
    }

    private static Object call(Object target, String name, Object... args) {
        // The first declared method with that name is used; argument types are not matched, so an
        // overload would be picked in reflection order.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                try {
                    // A method that throws arrives as InvocationTargetException and is turned into
                    // a test failure; idling afterwards lets posted UI work finish.
                    Object result = method.invoke(target, args);
                    TestSupport.idle();
                    return result;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no " + name + " on " + target);
    }

    private static JsonObject order(String tradeSn) {
        for (JsonObject order : PayRoutes.orders.values()) {
            if (order.get("trade_sn").getAsString().equals(tradeSn)) {
                return order;
            }
        }
        throw new AssertionError("no order " + tradeSn);
    }

    /**
     * Goes to the Google Play purchase with a store that takes the connection and never answers, hands
     * PayManager's purchase listener a purchase (no account id, so the order number is the one PayActivity
     * read from the order answer) and returns the order id of event 8.
     */
    private String buy(String orderNo) throws Exception {
        // Must run before the game asks for billing, so the store's service is found and bound
        // when PayActivity connects.
        silentStore();
        login();
        pay(orderNo);
        js("gp");
        PayActivity screen = TestSupport.top(PayActivity.class);
        Field field = PayActivity.class.getDeclaredField("mPayManager");
        field.setAccessible(true);
        // mPayManager is null until PayActivity has an order to buy with, so the test waits for it
        // before handing over the purchase.
        TestSupport.idleUntil(() -> get(field, screen) != null);
        // The purchase token is "pt-" plus the order number, e.g. "pt-T2", so the stored order
        // below can be matched to this purchase.
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.raltetra.guge\",\"productId\":\"gem_60\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"pt-" + orderNo + "\"}";
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        ((PayManager) get(field, screen)).onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json, "sig")));
        // Waiting for either outcome lets a failure show its message in the assertion instead of
        // ending in a timeout.
        TestSupport.idleUntil(() -> mEvents.has(8) || mEvents.has(10));
        assertTrue("failed: " + (mEvents.has(10) ? mEvents.args(10)[1] : ""), mEvents.has(8));
        assertEquals("pt-" + orderNo, order(orderNo).get("purchase_token").getAsString());
        return ((PaymentResponse) mEvents.args(8)[0]).getOrderID();
    }

    private static void assertReported(String event, int payType, String key, String value) {
        // Polls until a matching report arrives; idleUntil fails the test after 20000 ms of idling
        // without one.
        TestSupport.idleUntil(() -> {
            for (JsonArray batch : ReportRoutes.batches) {
                for (JsonElement item : batch) {
                    JsonObject report = item.getAsJsonObject();
                    // The conditions short-circuit in order, so paytype and the given key are read
                    // only from reports of the wanted event.
                    if (report.get("event").getAsString().equals(event) && report.get("paytype").getAsInt() == payType
                            && value.equals(report.get(key).getAsString())) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    private static Object get(Field field, Activity activity) {
        try {
            // Wraps the checked exception so the helper can be used inside idleUntil lambdas.
            return field.get(activity);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void silentStore() {
        String vending = "com.android.vending";
        // The bind intent the billing library resolves in the Play Store package; registering a
        // ResolveInfo for it lets the service be found.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(vending);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = vending;
        info.serviceInfo.name = vending + ".billing.InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, info);
        ComponentName component = new ComponentName(vending, info.serviceInfo.name);
        // Binding to the resolved component hands back this Binder, so the connection succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bind).setComponent(component), component, new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        try {
                            // Every transaction blocks its thread for good, so the store never
                            // answers and only the purchase fed in by buy drives the flow.
                            Thread.sleep(Long.MAX_VALUE);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag before returning false if the blocked
                            // thread is interrupted.
                            Thread.currentThread().interrupt();
                        }
                        return false;
                    }
                });
    }
}
