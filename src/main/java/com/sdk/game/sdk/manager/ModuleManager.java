/*
 * One shared instance holds the SDK state for the process: the application context, a weak
 * reference to the game's activity, the init state, the registered receivers, the region and the
 * PayManager used for cached orders. applicationOnCreate has to run before the config is read, and
 * initialize runs it itself when the host skipped it. Most calls read the config, the device id
 * and the current user from ToolManager, post a request through HttpHelper, and answer through a
 * callback or by publishing a numbered event on EventPublisher. pay and submitExtraData need a
 * logged-in user and publish event 7 otherwise.
 */
package com.sdk.game.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.sdk.game.helper.ReportManager;
import com.sdk.game.helper.LogManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.sdk.constant.Constants;
import com.sdk.game.sdk.floater.FloatButtonUtil;
import com.sdk.game.sdk.initialize.Initialize;
import com.sdk.game.sdk.model.InitResultModel;
import com.sdk.game.sdk.permissions.PermissionsDispatcherHelper;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.Hardware;
import com.sdk.helper.AppLanguageUtils;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.sdk.account.AccountPresenter;
import com.sdk.game.sdk.account.InternalAccountPreference;
import com.sdk.game.sdk.account.login.PostLoginProcessing;
import com.sdk.game.sdk.account.login.PostLoginProcessingStub;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.sdk.ui.LoginActivity;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.event.SDKEventReceiver;
import com.sdk.game.sdk.listener.LocationLister;
import com.sdk.game.sdk.listener.UserActiveStateLister;
import com.sdk.game.sdk.model.PayNotiResult;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.submit_data.SubmitExtraData;
import com.sdk.game.sdk.ui.SelectActivity;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.helper.HardwareWrapper;
import com.sdk.game.sdk.model.ConfigModel;
import com.sdk.game.sdk.ui.ExitConfirmDialog;
import com.sdk.game.sdk.ui.FloaterActivity;
import com.sdk.game.sdk.ui.RechargeActivity;
import com.sdk.pay.PayManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hub behind SDK: holds the SDK state and hands each call to the part that does the work.
 */
public class ModuleManager {

    private static final ModuleManager sInstance = new ModuleManager();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    /** 0 not initialised, 2 initialised. */
    private static volatile int sInitState = 0;

    public static ModuleManager getInstance() {
        return sInstance;
    }

    public static boolean isInitialized() {
        // Only state 2 counts; 0 and any other value read as not initialised.
        return sInitState == 2;
    }

    /**
     * initialize's failure path and onExit write 0 here; because the field is volatile, other
     * threads see the new state at once.
     */
    public static void setInitialized(int state) {
        sInitState = state;
    }

    public static Handler getUIHandler() {
        return sUIHandler;
    }

    // ---------------------------------------------------------------- core (initialisation)
    private static final String TAG = ModuleManager.class.getSimpleName();
    /**
     * Holds the application context rather than an activity, so keeping it in a static field does
     * not keep a screen in memory.
     */
    private static Context sApplicationContext;
    /**
     * A weak reference, so the SDK does not keep the game's activity alive; it starts empty, so
     * getParentActivity returns null before initialize.
     */
    private static WeakReference<Activity> sParentActivity = new WeakReference<>(null);
    /** BaseReceiver holds receivers weakly; registered ones are kept alive here. */
    private final List<SDKEventReceiver> mReceivers = new CopyOnWriteArrayList<>();

    /** The activity given to initialize, or null. */
    public static Activity getParentActivity() {
        return sParentActivity.get();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * Keeps the application context, reads the config and starts Firebase and the Facebook SDK
     * (their content providers are not relied on).
     */
    public void applicationOnCreate(Context context) {
        // Because getApplicationContext is taken, an activity passed in through initialize is not
        // stored here. The config is read first, since initialize reads the app id and the
        // language from it right after.
        sApplicationContext = context.getApplicationContext();
        ToolManager.getInstance().readConfig(sApplicationContext);
        FirebaseApp.initializeApp(sApplicationContext);
        FacebookSdk.sdkInitialize(sApplicationContext);
    }

    /**
     * Asks the server for the init answer; on success Initialize finishes the start and publishes
     * event 1, on failure event 2 (code, message) is published.
     */
    public void initialize(final Activity activity) {
        // Covers a host that skipped applicationOnCreate; without this, the config reads below
        // would run before readConfig.
        if (sApplicationContext == null) {
            applicationOnCreate(activity);
        }
        // Replaces any earlier activity, so after a second initialize, onDestroy, queryCacheOrders
        // and showAssistor work on the new one.
        sParentActivity = new WeakReference<>(activity);
        LogManager.getInstance().init(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        params.put("device_id", ToolManager.getInstance().getDeviceId());
        params.put("language", ToolManager.getInstance().getConfigModel().getLanguage());
        params.put("version", ToolManager.getInstance().getConfigModel().getApiVersion());
        params.put("package_name", activity.getPackageName());
        params.put("model", Hardware.getDeviceModel());
        params.put("os_version", Hardware.getOSVersion());
        // The request is asynchronous: initialize returns before either callback runs.
        HttpHelper.post(Api.INIT, params, new ResultCallback<CommonResultBean<InitResultModel>>() {
            @Override
            public void onSuccess(CommonResultBean<InitResultModel> response) {
                // The init answer is stored before Initialize runs, and later readers such as
                // showAssistor's hasFloat check read it.
                ToolManager.getInstance().setInitModel(response.getBody());
                new Initialize(activity);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "#* EE: init failed: " + errorMsg + "(" + errorCode + ")");
                // A failed request sets the state back to 0 even after an earlier success.
                setInitialized(0);
                EventPublisher.instance().publish(2, errorCode, errorMsg);
            }
        });
    }

    /** Re-applies the current language to the activity's resources. */
    public void resetLocale(Activity activity) {
        String language = ToolManager.getInstance().getConfigModel().getLanguage();
        // A null or empty language leaves the resources as they are.
        if (!TextUtils.isEmpty(language)) {
            AppLanguageUtils.changeAppLanguage(activity, language, false);
        }
    }

    /** True until Initialize clears the "install" flag on the first start. */
    public boolean isFirstRun() {
        // Defaults to true when the key was never written, so a fresh install reads as a first
        // run.
        return (boolean) AppUtil.getItem(sApplicationContext, Constants.INSTALL_KEY, true);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        // Duplicates are ignored; the copy-on-write list lets a receiver register while another
        // thread iterates the list.
        if (!mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        // detach is called even when the receiver was never registered.
        mReceivers.remove(receiver);
        receiver.detach();
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /** When the game's activity goes, the report queue and the floating menu go with it. */
    public void onDestroy(Activity activity) {
        // Compared by identity. Once the weak reference is cleared, getParentActivity is null and
        // no live activity matches, so nothing is released.
        if (activity == getParentActivity()) {
            ReportManager.getInstance().release(activity);
            FloatButtonUtil.destroyFloat();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and the grant results are passed on; the permission names are
        // dropped.
        PermissionsDispatcherHelper.onRequestPermissionsResult(activity, requestCode, grantResults);
    }

    // ---------------------------------------------------------------- accounts
    /** Opens the login screen in the given mode; its result reaches the game through PostLoginProcessing. */
    private void showLoginUI(Activity activity, int mode, boolean isSwitchAccount) {
        // Bind mode gets no PostLoginProcessing. Every other mode gets a new one, attached before
        // the screen opens, and the stub then detaches the one that was current before.
        if (mode != LoginActivity.MODE_BIND) {
            PostLoginProcessing processing = new PostLoginProcessing(activity);
            processing.attach();
            PostLoginProcessingStub.getInstance().setPostLoginProcessing(processing);
        }
        LoginActivity.startActivity(activity, mode, isSwitchAccount);
    }

    /**
     * A saved user with a token (and auto login allowed) gets the welcome-back dialog, anyone else
     * the login screen, filled in with the saved account.
     */
    public void login(Activity activity) {
        UserModel saved = AccountPresenter.getSavedUser();
        // auto is worked out from the saved token before the token is cleared below, so clearing
        // it does not change the choice of mode.
        boolean auto = InternalAccountPreference.getInstance().isAllowAutoLogin() && saved.isLogined();
        // With no current login, the saved user becomes the current user with an empty token, so
        // the screen can show its account while no token is held.
        if (!isLogined()) {
            saved.setToken("");
            ToolManager.getInstance().setUserInfoModel(saved);
        }
        showLoginUI(activity, auto ? LoginActivity.MODE_AUTO : LoginActivity.MODE_LOGIN, false);
    }

    /**
     * Logs the user out here and on the server; the saved user keeps its account but no token.
     * With publish, event 12 follows the server's answer.
     */
    public void logout(Activity activity, final boolean isSwitchAccount, final boolean publish) {
        UserModel user = ToolManager.getInstance().getUserInfoModel();
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        params.put("device_id", ToolManager.getInstance().getDeviceId());
        // The token goes into the request before the next line clears it, so the request still
        // carries the token being logged out.
        params.put("token", user.getToken());
        user.setToken("");
        // The cleared user is saved and auto login is turned off before the server answers, so the
        // local logout stands even if the request fails.
        AccountPresenter.saveUser(user);
        InternalAccountPreference.getInstance().setAutoLogin(false);
        HttpHelper.post(Api.LOGOUT, params, new ResultCallback<CommonResultBean<Object>>() {
            @Override
            public void onSuccess(CommonResultBean<Object> response) {
                // Event 12 carries isSwitchAccount and is published on success and on error alike.
                if (publish) EventPublisher.instance().publish(12, isSwitchAccount, "");
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "#* EE: logout: " + msg + "(" + code + ")");
                if (publish) EventPublisher.instance().publish(12, isSwitchAccount, "");
            }
        });
    }

    /** Logs out without event 12, then the login screen publishes its result as a switch. */
    public void switchAccount(Activity activity) {
        // With publish false the game gets no event 12; the logout request runs in the background
        // while the login screen opens at once with isSwitchAccount true.
        logout(activity, true, false);
        showLoginUI(activity, LoginActivity.MODE_LOGIN, true);
    }

    /** The accounts used on this device; closing the list publishes event 33. */
    public void showHistoryAccount(Activity activity) {
        showLoginUI(activity, LoginActivity.MODE_HISTORY, false);
    }

    /** The bind screen for a logged-in guest: events 22 bound, 23 failed, 24 closed. */
    public void guestBind(Activity activity) {
        showLoginUI(activity, LoginActivity.MODE_BIND, false);
    }

    public boolean isLogined() {
        return ToolManager.getInstance().getUserInfoModel().isLogined();
    }

    public void loginUIFinished() {
        Log.d(TAG, "#* II: login UI finished, logged in: " + isLogined());
    }

    // ---------------------------------------------------------------- payment
    private PayManager mCachePayManager;

    /** Not logged in: event 7. Otherwise the pay select page, with the region set by setRegion. */
    public void pay(Activity activity, PaymentParameters parameters) {
        if (!isLogined()) {
            EventPublisher.instance().publish(7, DynamicResource.getString(activity, "xmsdk_not_login"));
            return;
        }
        // The region is whatever setRegion stored last, or the empty string if it was never
        // called.
        parameters.setRegion(getRegion());
        SelectActivity.startActivity(activity, parameters);
    }

    public void reqVerifyPay(PayManager.PayManagerType type, String productId, String purchaseToken, String orderSN,
                             String paymentSN, ResultCallback<CommonResultBean<PayNotiResult>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", ToolManager.getInstance().getUserInfoModel().getToken());
        params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        // The name of the enum constant as declared.
        params.put("pay_type", type.name());
        params.put("order_sn", orderSN);
        params.put("product_id", productId);
        params.put("purchase_token", purchaseToken);
        params.put("payment_sn", paymentSN);
        HttpHelper.post(Api.VERIFY_PAY, params, callback);
    }

    /** Verifies again the store purchases left unconsumed and consumes those the server accepts. */
    public void queryCacheOrders() {
        Activity activity = getParentActivity();
        // Without the game's activity no PayManager can be built, so the query is skipped.
        if (activity == null) {
            return;
        }
        if (mCachePayManager != null) {
            // Only one cache query runs at a time: the previous PayManager is closed before it is
            // replaced.
            mCachePayManager.close();
        }
        mCachePayManager = new PayManager(activity, true, new PayManager.PayManagerLister() {
            @Override
            public void onSuccess(final PayManager.PayManagerExecResultLister payManagerExecResultLister, PayManager.PayManagerType type,
                                  String orderSN, String productId, String purchaseToken, String paymentSN) {
                // Each unconsumed purchase is sent to the server, and the answer goes back to the
                // PayManager as success or failure through the result listener it supplied.
                reqVerifyPay(type, productId, purchaseToken, orderSN, paymentSN, new ResultCallback<CommonResultBean<PayNotiResult>>() {
                    @Override
                    public void onSuccess(CommonResultBean<PayNotiResult> result) {
                        payManagerExecResultLister.onSuccess();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        payManagerExecResultLister.onFail();
                    }
                });
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(PayManager.PayManagerError error, String errorMsg) {
                Log.d(TAG, "cached orders: " + error + " " + errorMsg);
            }
        });
        // The query starts only after the field is set, so a later call can close this manager.
        mCachePayManager.queryPurchases();
    }

    public void paymentUIFinished() {
        Log.d(TAG, "payment UI finished");
    }

    // ---------------------------------------------------------------- reports
    public void submitExtraData(Activity activity, ExtraDataParameters parameters) {
        // As in pay: event 7 with the localised not-logged-in message, and nothing is sent.
        if (!isLogined()) {
            EventPublisher.instance().publish(7, DynamicResource.getString(activity, "xmsdk_not_login"));
            return;
        }
        new SubmitExtraData(activity, parameters, null);
    }

    // ---------------------------------------------------------------- assistant, pages and the rest
    /** The player's region from the game (Unity "Region"); pay sends it with the order. */
    private String mRegion = "";
    /**
     * Kept in a field so that the dialog's callbacks, which are created before the dialog exists,
     * can dismiss it.
     */
    private ExitConfirmDialog mExitDialog;

    public String getRegion() {
        return mRegion;
    }

    /**
     * Static and independent of login: only the app id and the device id are sent, and the
     * response body goes to onSuccess unchanged.
     */
    public static void getLocation(Activity activity, final LocationLister locationLister) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        params.put("device_id", ToolManager.getInstance().getDeviceId());
        HttpHelper.post(Api.LOCATION, params, new ResultCallback<CommonResultBean<String>>() {
            @Override
            public void onSuccess(CommonResultBean<String> response) {
                locationLister.onSuccess(response.getBody());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                locationLister.onFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * The activity is not used; the value is only stored for pay.
     */
    public void setRegion(Activity activity, String country) {
        mRegion = country;
    }

    public void getUserActiveState(Activity activity, final UserActiveStateLister userActiveStateLister) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        params.put("token", ToolManager.getInstance().getUserInfoModel().getToken());
        HttpHelper.post(Api.USER_ACTIVE_STATE, params, new ResultCallback<CommonResultBean<Boolean>>() {
            @Override
            public void onSuccess(CommonResultBean<Boolean> response) {
                // A null body counts as inactive, because Boolean.TRUE.equals(null) is false.
                userActiveStateLister.onSuccess(Boolean.TRUE.equals(response.getBody()));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                userActiveStateLister.onFail(errorCode, errorMsg);
            }
        });
    }

    /** The forum page on the SDK server, for the game's Naver lounge when the config names one. */
    public void showForum(Activity activity) {
        ConfigModel config = ToolManager.getInstance().getConfigModel();
        // An empty lounge id gives the plain forum page; otherwise the id is added as a query
        // parameter, so id 12 gives page/forum?lounge=12 after the API URL.
        String lounge = config.getNaver().getLoungeId();
        FloaterActivity.startActivity(activity, config.getApiUrl() + "page/forum" + (lounge.isEmpty() ? "" : "?lounge=" + lounge),
                DynamicResource.getString(activity, "xmsdk_page_forum"));
    }

    public void toCustomer(Activity activity, String url) {
        FloaterActivity.startActivity(activity, url, DynamicResource.getString(activity, "xmsdk_float_customer"));
    }

    /** The floating menu over the game, once logged in and when init enables it. */
    public void showAssistor() {
        final Activity activity = getParentActivity();
        // Three guards: a live game activity, a logged-in user and the float flag from the init
        // answer; if any fails, nothing is shown.
        if (activity == null || !isLogined() || !ToolManager.getInstance().getInitModel().hasFloat()) {
            return;
        }
        FloatButtonUtil.show(activity, new FloatButtonUtil.FloatButtonUtilCb() {
            @Override
            public void showPay() {
                // The recharge page opens with empty PaymentParameters, so no order data from the
                // game goes with it.
                RechargeActivity.startActivity(activity, ToolManager.getInstance().getInitModel().getRecUrl(), new PaymentParameters());
            }

            @Override
            public void showCustomer() {
                toCustomer(activity, ToolManager.getInstance().getInitModel().getCustomerUrl());
            }

            @Override
            public void hide() {
                // The menu's hide removes the whole float, not just the strip.
                hideAssistor();
            }
        });
    }

    public void hideAssistor() {
        FloatButtonUtil.destroyFloat();
    }

    /** Asks before leaving: Exit releases the SDK and publishes 15, Continue publishes 16. */
    public void uninitialize(final Activity activity) {
        // The dialog is assigned before show, so both callbacks reach it through mExitDialog.
        mExitDialog = ExitConfirmDialog.createExitConfirmDialog(activity, new ExitConfirmDialog.ExitConfirmDialogListener() {
            @Override
            public void onContinue() {
                mExitDialog.dismiss();
                EventPublisher.instance().publish(16, "continue");
            }

            @Override
            public void onExit() {
                mExitDialog.dismiss();
                hideAssistor();
                // Exit only removes the float and resets the init state to 0; what happens next is
                // left to the game's handler for event 15.
                setInitialized(0);
                EventPublisher.instance().publish(15, "exit");
            }
        });
        mExitDialog.show();
    }

    public int getChannelId() {
        // Read from HardwareWrapper on every call; nothing is cached here.
        return HardwareWrapper.getInstance().getPackageChannel();
    }
}
