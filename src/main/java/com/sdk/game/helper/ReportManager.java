/*
 * Sends SDK events to the backend report URL, either through a DataReporter queue or directly over
 * HTTP. The queue is used only when the init model enables it and init succeeded. Each public
 * report method builds a map of general parameters plus a type, an event name and event fields,
 * then hands it to report(). In queue mode the map is pushed as JSON bytes. DataReporter later
 * passes batches to ReportImp.upload, which parses them back into maps, posts them as one JSON
 * array through reportReq, and acknowledges the batch key. A connectivity receiver wakes the queue
 * when the network returns. init must run before any report, and release undoes it.
 */
package com.sdk.game.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.dorrolia.datareporter.DataReporter;
import com.dorrolia.datareporter.IReport;
import com.sdk.game.network.HttpReportHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.util.Hardware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上报管理类
 */
public class ReportManager {

    private static final String TAG = ReportManager.class.getSimpleName();
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private IntentFilter mIntentFilter;
    /**
     * Null until init succeeds, and set back to null by release.
     */
    private DataReporter mDataReporter;
    /**
     * Main-looper handler that schedules the delayed single retry in reportRealTime.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Stored by init whether or not queue mode is on, because getBaseParam needs it on both paths.
     */
    private Activity activity;
    /**
     * LONG_OR_DOUBLE makes numbers parsed back in upload stay whole when possible. For example,
     * "type":1 comes back as Long 1 rather than Double 1.0. The field is static so the static
     * ReportImp can share it.
     */
    private static final Gson mGson = new GsonBuilder()
            .setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    /**
     * Set true only after every init step succeeds. An exception anywhere in init leaves it false.
     */
    private boolean isMqInit = false;

    public static ReportManager getInstance() {
        return ManagerHolder.instance_;
    }

    private static class ManagerHolder {
        private static final ReportManager instance_ = new ReportManager();
    }

    /**
     * Does nothing unless queue mode is active. The context must be the one the receiver was
     * registered with, or unregisterReceiver throws; that exception is only printed.
     */
    public void release(Activity context) {
        if (isMqReport()) {
            if (mDataReporter != null) {
                try {
                    DataReporter.releaseDataReporter(mDataReporter);
                    mDataReporter = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mNetworkChangeReceiver != null) {
                try {
                    context.unregisterReceiver(mNetworkChangeReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both the server-side setting and a successful local init are required. If either is missing,
     * events go out in real time.
     */
    private boolean isMqReport() {
        return ToolManager.getInstance().getInitModel().isMqReport() && isMqInit;
    }

    /**
     * 消息队列接口初始化
     */
    public void init(Activity context) {
        // The filter uses the CONNECTIVITY_CHANGE broadcast action, and the queue stores its data
        // under the app's files directory.
        this.activity = context;
        if (ToolManager.getInstance().getInitModel().isMqReport()) {
            try {
                mIntentFilter = new IntentFilter();
                mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                mNetworkChangeReceiver = new NetworkChangeReceiver();
                ReportImp imp = new ReportImp();
                mDataReporter = DataReporter.makeDataReporter(Hardware.getUUID(context), context.getFilesDir().getPath(), "YOUR_DATA_REPORTER_KEY", imp);
                // Must follow makeDataReporter: ReportImp needs the reporter reference to
                // acknowledge uploads, but the reporter is created only after ReportImp.
                imp.setDataReporter(mDataReporter);
                mDataReporter.setReportCount(10);
                mDataReporter.setExpiredTime(0);
                mDataReporter.setReportingInterval(0);
                // The value passed is 200 * 1024 = 204800.
                mDataReporter.setFileMaxSize(200 * 1024);
                mDataReporter.setRetryInterval(2);
                mDataReporter.start();
                context.registerReceiver(mNetworkChangeReceiver, mIntentFilter);
                isMqInit = true;
            } catch (Exception e) {
                e.printStackTrace();
                isMqInit = false;
            }
        }
    }


    /**
     * A new map on each call, so the event methods can add keys without affecting each other.
     */
    private HashMap<String, Object> getBaseParam() {
        return HttpReportHelper.addGeneralParameters(activity, new HashMap<>());
    }

    /**
     * SDK启动
     */
    public void reportLaunch() {
        // Launch event with type 1, like the other success events.
        HashMap<String, Object> params = getBaseParam();
        params.put("type", 1);
        params.put("event", "launch");
        report(params);
    }

    /**
     * 安装成功
     */
    public void reportInstall() {
        HashMap<String, Object> params = getBaseParam();
        params.put("type", 1);
        params.put("event", "install");
        report(params);
    }

    /**
     * 账号注册
     *
     * @param account  用户账号
     * @param loginType 注册类型
     */
    public void reportRegister(String account, int loginType) {
        // Carries the account and registration type as given by the caller.
        HashMap<String, Object> params = getBaseParam();
        params.put("type", 1);
        params.put("event", "register");
        params.put("uname", account);
        params.put("regtype", loginType);
        report(params);
    }

    /**
     * 账号登录
     *
     * @param account  用户账号
     * @param loginType 登录类型
     */
    public void reportLoginAccount(String account, int loginType) {
        HashMap<String, Object> params = getBaseParam();
        params.put("type", 1);
        params.put("event", "login");
        params.put("uname", account);
        params.put("logintype", loginType);
        report(params);
    }

    /**
     * 角色登录
     *
     * @param extraDataParameters 角色信息
     */
    public void reportLoginRole(ExtraDataParameters extraDataParameters) {
        // The account comes from ToolManager's current user info rather than the parameters
        // object.
        HashMap<String, Object> params = getBaseParam();
        params.put("type", 1);
        params.put("event", "role_login");
        params.put("uname", ToolManager.getInstance().getUserInfoModel().getAccount());
        params.put("rid", extraDataParameters.getRoleId());
        params.put("sid", extraDataParameters.getServerId());
        report(params);
    }

    /**
     * 创建角色
     *
     * @param extraDataParameters 角色信息
     */
    public void reportCreateRole(ExtraDataParameters extraDataParameters) {
        // Same as the role login report, plus roleregtime.
        HashMap<String, Object> params = getBaseParam();
        params.put("type", 1);
        params.put("event", "role_reg");
        params.put("uname", ToolManager.getInstance().getUserInfoModel().getAccount());
        params.put("rid", extraDataParameters.getRoleId());
        params.put("sid", extraDataParameters.getServerId());
        params.put("roleregtime", extraDataParameters.getRoleCreateTime());
        report(params);
    }

    /**
     * google支付成功
     */
    public void reportRechargeSuccessWithGoogle(String orderSn, String currency, double price, String productId) {
        // Google Play purchases are reported with paytype 2.
        reportRecharge(orderSn, 2, currency, price,productId);
    }

    /**
     * M币支付成功
     */
    public void reportRechargeSuccessWithM(String orderSn, String currency, double price, String productId) {
        // M-coin purchases are reported with paytype 6.
        reportRecharge(orderSn, 6, currency, price, productId);
    }

    /**
     * 支付成功
     */
    private void reportRecharge(String orderSn, int payType, String currency, double price, String productId) {
        // The amount is put as a double, so after a queue round trip a whole value like 5.0 is
        // parsed back as Long 5.
        HashMap<String, Object> params = getBaseParam();
        params.put("type", 1);
        params.put("event", "recharge");
        params.put("uname", ToolManager.getInstance().getUserInfoModel().getAccount());
        params.put("paytype", payType);
        params.put("amount", price);
        params.put("currency", currency);
        params.put("ordersn", orderSn);
        params.put("productid", productId);
        report(params);
    }

    /**
     * google支付失败
     */
    public void reportRechargeFailWithGoogle(String orderSn, String cpOrderId, String msg) {
        reportRechargeFail(orderSn,cpOrderId, 2, msg);
    }

    /**
     * M币支付失败
     */
    public void reportRechargeFailWithM(String orderSn, String cpOrderId, String msg) {
        reportRechargeFail(orderSn, cpOrderId, 6, msg);
    }

    /**
     * 支付失败
     */
    private void reportRechargeFail(String orderSn, String cpOrderId, int payType, String msg) {
        // Failures use type 2, the only place a value other than 1 is used, and include the
        // game-side order id and message.
        HashMap<String, Object> params = getBaseParam();
        params.put("type", 2);
        params.put("event", "recharge_fail");
        params.put("uname", ToolManager.getInstance().getUserInfoModel().getAccount());
        params.put("paytype", payType);
        params.put("ordersn", orderSn);
        params.put("cpordersn", cpOrderId);
        params.put("msg", msg);
        report(params);
    }


    /**
     * In queue mode the map is pushed as JSON bytes. Otherwise it is posted now, with one retry
     * after 5000 ms. Exceptions from either path are printed and not passed on.
     */
    private void report(HashMap<String, Object> params) {
        try {
            if (isMqReport()) {
                Log.e("REPORT", "队列上报：=》" + params.toString());
                if (mDataReporter != null) {
                    mDataReporter.push(mGson.toJson(params).getBytes());
                }
            } else {
                Log.e("REPORT", "实时上报：=》" + params.toString());
                reportRealTime(params,true, 1000 * 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The endpoint takes an array, so a single event is wrapped in a list of one. If the first
     * attempt fails, the retry is posted with isNeedRepeat false, so there are at most two
     * attempts and a second failure is dropped.
     */
    private void reportRealTime(HashMap<String, Object> params, boolean isNeedRepeat, int time) {
        List<HashMap<String, Object>> list = new ArrayList<>();
        list.add(params);
        reportReq(list, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {}

            @Override
            public void onError(int code, String msg) {
                if (isNeedRepeat) {
                    if (mUiHandler != null) {
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reportRealTime(params,false,0);
                            }
                        }, time);
                    }
                }
            }
        });
    }

    /**
     * Public so ReportImp can reach it through getInstance(). The report URL is read from the init
     * model on each call.
     */
    public void reportReq(List<HashMap<String, Object>> list, ResultCallback resultCallback) {
        HttpReportHelper.post(ToolManager.getInstance().getInitModel().getReportUrl(), mGson.toJson(list), resultCallback);
    }

    /**
     * Returns false when the service is missing, no network is active, or the lookup throws.
     */
    private boolean checkNet(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 网络监听
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when a connected network is present. If release has already cleared the
            // reporter, it returns early.
            if (checkNet(context)) {
                if (mDataReporter == null) {
                    return;
                }
                try {
                    mDataReporter.reaWaken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 上报消息队列接口实现
     */
    static class ReportImp implements IReport {

        /**
         * Set by setDataReporter right after creation. It is used only to acknowledge batch keys.
         */
        private DataReporter mDataReporter;

        private final Handler mUiHandler = new Handler(Looper.getMainLooper());

        public ReportImp() {
        }

        /**
         * Must be called before start(), so the upload callbacks have a reporter to acknowledge.
         */
        public void setDataReporter(DataReporter reporter) {
            this.mDataReporter = reporter;
        }

        /**
         * Decodes each byte array with the same default charset that report() used in getBytes().
         * Entries that fail to parse are skipped with a printed stack trace.
         */
        @Override
        public void upload(final long key, byte[][] data) {
            List<HashMap<String, Object>> list = new ArrayList<>();
            for (byte[] datum : data) {
                Log.e("REPORT", "上报数据：" + new String(datum));
                try {
                    list.add(mGson.fromJson(new String(datum), new TypeToken<HashMap<String, Object>>() {
                    }.getType()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If no entry parsed, the key is acknowledged as a success, since there is nothing to
            // post. Otherwise the post result decides whether the key is acknowledged as uploaded
            // or failed.
            if (!list.isEmpty()) {
                ReportManager.getInstance().reportReq(list, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mDataReporter.uploadSucess(key);
                        Log.e("REPORT", "上报成功");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        mDataReporter.uploadFailed(key);
                        Log.e("REPORT", "上报失败:" + code + "," + msg);
                    }
                });
            }else{
                mDataReporter.uploadSucess(key);
            }
        }
    }
}
