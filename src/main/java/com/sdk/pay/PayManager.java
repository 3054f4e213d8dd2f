/*
 * Each public call first opens the billing connection and runs its step only when setup answers
 * OK; otherwise the lister gets onFail with SETUP. openPay stores the order number, which the
 * product lookup puts on the purchase and handlePurchases falls back to. The purchase screen's
 * result arrives in onPurchasesUpdated, and both it and queryPurchases feed handlePurchases.
 * mPendingConsumes and mClosed together let close wait for outstanding consumes before ending the
 * connection.
 */
package com.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * Google Play in-app purchase on the Play billing client: connects, finds the product, launches the
 * purchase with the order number as the account id, hands each purchase to the lister and consumes
 * it once the lister reports it verified.
 */
public class PayManager implements PurchasesUpdatedListener {

    private static final String TAG = PayManager.class.getSimpleName();

    /**
     * GOOGLE, its only value, is what handlePurchases passes to onSuccess.
     */
    public enum PayManagerType {
        GOOGLE
    }

    /**
     * SETUP comes from connect, PRODUCT from a failed or empty product lookup, LAUNCH when the
     * purchase screen won't start, PURCHASE from an update that is neither OK nor cancelled, and
     * QUERY from queryPurchases.
     */
    public enum PayManagerError {
        SETUP, PRODUCT, LAUNCH, PURCHASE, QUERY
    }

    /**
     * Gets one onSuccess for each purchased item. orderSN is the account id carried on the
     * purchase, or the current order number, and paymentSN is the store's order id.
     */
    public interface PayManagerLister {
        void onSuccess(PayManagerExecResultLister payManagerExecResultLister, PayManagerType type,
                       String orderSN, String productId, String purchaseToken, String paymentSN);

        /**
         * Called only when the store reports that the user cancelled the purchase screen.
         */
        void onCancel();

        /**
         * errorMsg is the billing result's debug message.
         */
        void onFail(PayManagerError error, String errorMsg);
    }

    /** Told by the lister whether the server accepted a purchase; accepted ones are consumed. */
    public interface PayManagerExecResultLister {
        /**
         * Consumes the purchase, so the product can be bought again.
         */
        void onSuccess();

        /**
         * Only logs, so the purchase stays unconsumed and a later queryPurchases hands it to the
         * lister again.
         */
        void onFail();
    }

    private final Activity mActivity;
    private final boolean mDebug;
    private final PayManagerLister mLister;
    private final BillingClient mBillingClient;
    /**
     * Set by openPay and read when the flow is launched and as the fallback order number; it is
     * null if only queryPurchases has run.
     */
    private String mOrderNo;
    /**
     * Counts the consumes started but not yet answered; close ends the connection only when this
     * is zero.
     */
    private int mPendingConsumes;
    /**
     * Set by close; the consume response that brings the count to zero then ends the connection.
     */
    private boolean mClosed;

    public PayManager(Activity activity, boolean debug, PayManagerLister lister) {
        mActivity = activity;
        mDebug = debug;
        mLister = lister;
        // This object receives purchase updates. Pending purchases are accepted, and
        // handlePurchases skips them until they reach PURCHASED.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * The order number is stored before connecting, because the product lookup's callback reads it
     * when it launches the flow.
     */
    public void openPay(String orderNo, final String productId) {
        mOrderNo = orderNo;
        connect(new Runnable() {
            @Override
            public void run() {
                queryProduct(productId);
            }
        });
    }

    /** Hands every purchase the store still holds unconsumed to the lister. */
    public void queryPurchases() {
        connect(new Runnable() {
            @Override
            public void run() {
                // Only one-time in-app products are queried, the same type queryProduct buys.
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            handlePurchases(purchases);
                        } else {
                            fail(PayManagerError.QUERY, result);
                        }
                    }
                });
            }
        });
    }

    /** Ends the store connection, once the consumes already asked for have been answered. */
    public void close() {
        // Set first, so that a consume answered later still ends the connection.
        mClosed = true;
        // For example, with two consumes outstanding close only marks the flag; the second
        // response takes the count to zero and ends the connection.
        if (mPendingConsumes == 0) {
            mBillingClient.endConnection();
        }
    }

    /**
     * Starts a connection on every call and runs next only on OK. A disconnect is only logged and
     * nothing is retried.
     */
    private void connect(final Runnable next) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                log("setup: " + result);
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    next.run();
                } else {
                    fail(PayManagerError.SETUP, result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                log("disconnected");
            }
        });
    }

    private void queryProduct(String productId) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build();
        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                // An OK answer with an empty list, such as for an unknown product id, also counts
                // as a PRODUCT failure.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()) {
                    fail(PayManagerError.PRODUCT, result);
                    return;
                }
                BillingFlowParams.ProductDetailsParams details = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(list.get(0)).build();
                BillingFlowParams flow = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(details))
                        .setObfuscatedAccountId(mOrderNo).build();
                BillingResult launch = mBillingClient.launchBillingFlow(mActivity, flow);
                // Only a launch failure is reported here; the outcome of the purchase screen comes
                // through onPurchasesUpdated.
                if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(PayManagerError.LAUNCH, launch);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        log("purchases: " + result);
        // An OK result with a null list is not cancelled either, so it falls through to the
        // PURCHASE failure.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            mLister.onCancel();
        } else {
            fail(PayManagerError.PURCHASE, result);
        }
    }

    // A pending purchase is left until the store reports it paid.
    private void handlePurchases(List<Purchase> purchases) {
        for (final Purchase purchase : purchases) {
            // A skipped purchase reaches no callback here.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            AccountIdentifiers ids = purchase.getAccountIdentifiers();
            // The account id set at launch names the order; when it is missing or empty, the
            // current mOrderNo is used, which may be null.
            String orderSN = ids != null && !TextUtils.isEmpty(ids.getObfuscatedAccountId()) ? ids.getObfuscatedAccountId() : mOrderNo;
            // Only the first product id is passed, so a purchase holding several products is
            // reported by its first.
            mLister.onSuccess(new PayManagerExecResultLister() {
                @Override
                public void onSuccess() {
                    consume(purchase);
                }

                @Override
                public void onFail() {
                    log("not verified: " + purchase.getOrderId());
                }
            }, PayManagerType.GOOGLE, orderSN, purchase.getProducts().get(0), purchase.getPurchaseToken(), purchase.getOrderId());
        }
    }

    private void consume(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // Counted before the async call, so close cannot end the connection while this consume is
        // outstanding.
        mPendingConsumes++;
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                log("consume " + purchaseToken + ": " + result);
                // The count drops on every response, failed or not, so a failed consume does not
                // keep the connection open.
                if (--mPendingConsumes == 0 && mClosed) {
                    mBillingClient.endConnection();
                }
            }
        });
    }

    private void fail(PayManagerError error, BillingResult result) {
        // Only the debug message reaches the lister; the response code is dropped.
        mLister.onFail(error, result.getDebugMessage());
    }

    private void log(String msg) {
        // Logs are written only when debug was set in the constructor.
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }
}
