package com.sdk.game.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.event.SDKEventReceiver;
import com.sdk.game.sdk.listener.LocationLister;
import com.sdk.game.sdk.listener.UserActiveStateLister;
import com.sdk.game.sdk.model.PayNotiResult;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.pay.PayManager;

/**
 * The hub behind SDK: holds the SDK state and hands each call to the part that does the work.
 */
public class ModuleManager {

    private static final ModuleManager sInstance = new ModuleManager();
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    /** 0 not initialised, 2 initialised. */
    private static volatile int sInitState = 0;

    public static ModuleManager getInstance() {
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInitState == 2;
    }

    public static void setInitialized(int state) {
        sInitState = state;
    }

    public static Handler getUIHandler() {
        return sUIHandler;
    }

    // ---------------------------------------------------------------- core (initialisation)
    public static Activity getParentActivity() {
        throw new UnsupportedOperationException("TODO(core)");
    }

    public static Context getApplicationContext() {
        throw new UnsupportedOperationException("TODO(core)");
    }

    public void applicationOnCreate(Context context) {
        // TODO(core)
    }

    public void initialize(Activity activity) {
        // TODO(core)
    }

    public void resetLocal(Activity activity) {
        // TODO(core)
    }

    public boolean isFirstRun() {
        throw new UnsupportedOperationException("TODO(core)");
    }

    public void registeSDKEventReceiver(SDKEventReceiver receiver) {
        // TODO(core)
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        // TODO(core)
    }

    public void onResume(Activity activity) {
        // TODO(core)
    }

    public void onPause(Activity activity) {
        // TODO(core)
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // TODO(core)
    }

    public void onDestroy(Activity activity) {
        // TODO(core)
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // TODO(core)
    }

    // ---------------------------------------------------------------- accounts
    public void login(Activity activity) {
        // TODO(account)
    }

    public void logout(Activity activity, boolean isSwitchAccount, boolean publish) {
        // TODO(account)
    }

    public void switchAccount(Activity activity) {
        // TODO(account)
    }

    public void showHistoryAccount(Activity activity) {
        // TODO(account)
    }

    public void guestBind(Activity activity) {
        // TODO(account)
    }

    public boolean isLogined() {
        throw new UnsupportedOperationException("TODO(account)");
    }

    public void loginUIFinished() {
        // TODO(account)
    }

    // ---------------------------------------------------------------- payment
    public void pay(Activity activity, PaymentParameters parameters) {
        // TODO(pay)
    }

    public void reqVerifyPay(PayManager.PayManagerType type, String productId, String purchaseToken, String orderSN,
                             String paymentSN, ResultCallback<CommonResultBean<PayNotiResult>> callback) {
        // TODO(pay)
    }

    public void queryCacheOrders() {
        // TODO(pay)
    }

    public void paymentUIFinished() {
        // TODO(pay)
    }

    // ---------------------------------------------------------------- reports
    public void submitExtraData(Activity activity, ExtraDataParameters parameters) {
        // TODO(report)
    }

    // ---------------------------------------------------------------- assistant, pages and the rest
    public static void getLocation(Activity activity, LocationLister locationLister) {
        // TODO(misc)
    }

    public void setRegion(Activity activity, String country) {
        // TODO(misc)
    }

    public void getUserActiveState(Activity activity, UserActiveStateLister userActiveStateLister) {
        // TODO(misc)
    }

    public void showForum(Activity activity) {
        // TODO(misc)
    }

    public void toCustomer(Activity activity, String url) {
        // TODO(misc)
    }

    public void showAssistor() {
        // TODO(misc)
    }

    public void hideAssistor() {
        // TODO(misc)
    }

    public void uninitialize(Activity activity) {
        // TODO(misc)
    }

    public int getChannelId() {
        throw new UnsupportedOperationException("TODO(misc)");
    }
}
