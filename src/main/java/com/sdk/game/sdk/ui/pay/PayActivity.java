/*
 * Runs a purchase: places an order on the server, hands the returned order number to PayManager to
 * run the store purchase, has the purchase verified through ModuleManager, and then reports the
 * outcome. Callers launch it through startActivity, which carries the PaymentParameters in the
 * intent; onCreate finishes at once if ModuleManager is not initialized. Each outcome ends in
 * paySuccess, payFail or payCancel. Each of these publishes an event with a PaymentResponse
 * through EventPublisher, tells ModuleManager the payment UI has finished, and finishes the
 * activity. finish closes the PayManager if one was created, and onDestroy notifies ModuleManager
 * again.
 */
package com.sdk.game.sdk.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.sdk.game.component.BaseActivity;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.LogManager;
import com.sdk.game.helper.ReportManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.PayNotiResult;
import com.sdk.game.sdk.model.PlaceOrderResult;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.open.response.PaymentResponse;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;
import com.sdk.pay.PayManager;

import java.util.HashMap;

public class PayActivity extends BaseActivity {

    private static final String TAG = PayActivity.class.getSimpleName();
    private ViewGroup mViewGroup;
    /**
     * Server order number from the place-order reply; it stays null until that reply sets it, and
     * payFail reports whatever value it holds.
     */
    private String mOrderSn;
    /**
     * Intent extra key, used both when putting the parameters and when reading them back in
     * onCreate.
     */
    public static final String BUNDLE_PAYMENT_PARCELABLE = "bundle_payment_parcelable";
    private PaymentParameters mPaymentParameters;
    /**
     * Created only in startPay, so it stays null if the order step fails, and finish then skips
     * closing it.
     */
    private PayManager mPayManager;

    /**
     * Does nothing when context is null; any exception while building or starting the intent is
     * printed and swallowed, so this activity never runs and publishes no result.
     */
    public static void startActivity(Context context, PaymentParameters paymentParameters) {
        try {
            if (context != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PAYMENT_PARCELABLE, paymentParameters);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, PayActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ModuleManager.isInitialized()) {
            finish();
            return;
        }
        // Touches outside the window do not close it, so the flow ends only through the result
        // methods or the back key.
        setFinishOnTouchOutside(false);

        mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(DynamicResource.layout(this, "xmsdk_activity_pay"), null);
        setContentView(mViewGroup);

        initView(getResources().getConfiguration());
        // Every result path depends on these parameters; payFail, for one, reads the caller's
        // order number from them.
        mPaymentParameters = getIntent().getParcelableExtra(BUNDLE_PAYMENT_PARCELABLE);

        // The order request sends the user token, the product, the caller's order number, the
        // extra data, role, server, app id, device id and region.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", ToolManager.getInstance().getUserInfoModel().getToken());
        hashMap.put("product_id", mPaymentParameters.getProductId());
        hashMap.put("trade_sn", mPaymentParameters.getOrderNo());
        hashMap.put("extra", mPaymentParameters.getExtend());
        hashMap.put("role_id", mPaymentParameters.getRoleId());
        hashMap.put("role_name", mPaymentParameters.getRoleName());
        hashMap.put("server_id", mPaymentParameters.getServerId());
        hashMap.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        hashMap.put("device_id", ToolManager.getInstance().getDeviceId());
        hashMap.put("region", mPaymentParameters.getRegion());
        // A usable order number in the reply goes on to startPay; an error goes straight to
        // payFail with the server's code and message.
        HttpHelper.post(Api.ORDER, hashMap, new ResultCallback<CommonResultBean<Object>>() {
            @Override
            public void onSuccess(CommonResultBean<Object> commonResultBean) {
                Log.e("aa", "----pay order success-----");

                Object obj = commonResultBean.getBody();
                // The body is either a bare order-number string or an object, which is
                // round-tripped through Gson into PlaceOrderResult to read its order number. A
                // missing body leaves the order number empty.
                if (obj instanceof String) {
                    mOrderSn = (String) obj;
                } else if (obj != null) {
                    mOrderSn = new Gson().fromJson(new Gson().toJson(obj), PlaceOrderResult.class).getOrderSn();
                }
                // A null or empty order number, for example an object body that lacks the field,
                // fails with code 1 instead of opening the store.
                if (mOrderSn == null || mOrderSn.length() == 0) {
                    payFail(1, "orderno empty");
                    return;
                }
                startPay(mOrderSn, mPaymentParameters.getProductId());
            }

            @Override
            public void onError(int code, String message) {
                Log.e("aa", "----pay order fail-----");
                payFail(code, message);
            }
        });
    }

    private void initView(Configuration configuration) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Either orientation gives the window the full screen width and height in pixels,
        // centered.
        if (ScreenUtil.widthPixels(this) < ScreenUtil.heightPixels(this)) {
            // 竖屏
            params.width = ScreenUtil.widthPixels(this);
            params.height = ScreenUtil.heightPixels(this);
        } else {
            // 横屏
            params.width = ScreenUtil.widthPixels(this);
            params.height = ScreenUtil.heightPixels(this);
        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Runs on every teardown, including one that did not pass through a result method, so
        // ModuleManager always hears that the payment UI has closed.
        ModuleManager.getInstance().paymentUIFinished();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Closes the purchase connection before the activity goes away; it is null until startPay
        // has run.
        if (mPayManager != null)
            mPayManager.close();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back-key press is consumed here and turned into a cancel, so the default back
        // handling does not run for it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            payCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        payCancel();
        super.onBackPressed();
    }

    private void payCancel() {
        String msg = DynamicResource.getString(this, "xmsdk_payment_cancel");

        PaymentResponse paymentResponse = new PaymentResponse();
        // Cancel and failure both report an empty order ID; only success carries the server order
        // number.
        paymentResponse.setOrderID("");
        EventPublisher.instance().publish(9, paymentResponse, msg);

        ModuleManager.getInstance().paymentUIFinished();
        finish();
    }

    private void paySuccess(String orderSn, PayNotiResult payNotiResult) {
        String msg = DynamicResource.getString(this, "xmsdk_payment_succeed");

        PaymentResponse paymentResponse = new PaymentResponse();
        paymentResponse.setOrderID(orderSn);
        EventPublisher.instance().publish(8, paymentResponse, msg);

        ModuleManager.getInstance().paymentUIFinished();

        // Logs the purchase and reports the recharge with the currency, amount and product from
        // the verification reply, so the reply body must be non-null here.
        LogManager.getInstance().purchase(this, payNotiResult.getCurrency(), payNotiResult.getAmount(), payNotiResult.getProduct_id());
        ReportManager.getInstance().reportRechargeSuccessWithGoogle(orderSn, payNotiResult.getCurrency(), payNotiResult.getAmount(), payNotiResult.getProduct_id());
        // A second purchase log is sent only when the reply's sev value is positive; a value of 0
        // skips it.
        if (payNotiResult.getSev() > 0) {
            LogManager.getInstance().purchaseSev(this, payNotiResult.getSev_currency(), payNotiResult.getSev(), payNotiResult.getProduct_id());
        }

        finish();
    }

    private void payFail(int code, String msg) {
        // Asks ModuleManager to query cached orders, then publishes event 10 with the
        // caller-visible message. The failure report carries both the server order number (null if
        // the order step failed) and the caller's order number.
        ModuleManager.getInstance().queryCacheOrders();
        DynamicResource.getString(this, "xmsdk_payment_failed");
        PaymentResponse paymentResponse = new PaymentResponse();
        paymentResponse.setOrderID("");
        EventPublisher.instance().publish(10, paymentResponse, msg);
        ReportManager.getInstance().reportRechargeFailWithGoogle(mOrderSn, mPaymentParameters.getOrderNo(), msg);
        ModuleManager.getInstance().paymentUIFinished();
        finish();
    }


    private void startPay(String orderNo, String productId) {
        // Shown before the store flow opens; the success, cancel and fail callbacks below dismiss
        // it on the UI thread.
        showProgress(false, null);
        mPayManager = new PayManager(this, true, new PayManager.PayManagerLister() {
            @Override
            public void onSuccess(PayManager.PayManagerExecResultLister payManagerExecResultLister, PayManager.PayManagerType type,
                                  String orderSN, String productId, String purchaseToken, String paymentSN) {
                // A completed store purchase is not final until the server verifies it. The
                // verification result is passed back to PayManager through
                // payManagerExecResultLister and then drives paySuccess or payFail.
                ModuleManager.getInstance().reqVerifyPay(type, productId, purchaseToken, orderSN, paymentSN, new ResultCallback<CommonResultBean<PayNotiResult>>() {
                    @Override
                    public void onSuccess(final CommonResultBean<PayNotiResult> payNotiResultCommonResultBean) {
                        if (payManagerExecResultLister != null)
                            payManagerExecResultLister.onSuccess();
                        // The dialog and result handling are posted to the main thread with
                        // runOnUiThread, after PayManager has been told the outcome.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                paySuccess(orderSN, payNotiResultCommonResultBean.getBody());
                            }
                        });

                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (payManagerExecResultLister != null)
                            payManagerExecResultLister.onFail();
                        payFail(code, msg);
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        payCancel();
                    }
                });
            }

            @Override
            public void onFail(PayManager.PayManagerError error, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Store-side failures are reported with code 999 and PayManager's message;
                        // the error value itself is not passed on.
                        payFail(999, errorMsg);
                    }
                });

            }
        });
        // Starts the store purchase for the server order number and product; results arrive
        // through the listener above.
        mPayManager.openPay(orderNo, productId);
    }
}
