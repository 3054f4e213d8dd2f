/*
 * Singleton that connects the app to Firebase messaging and analytics and reports the messaging
 * token to the game server. init asks for the token asynchronously; when it arrives, it is stored
 * in ToolManager and report is called. report posts the app id, the Firebase token and the user
 * token to Api.FIREBASE_TOKEN, but only when a user is logged in and both tokens are non-empty.
 * init also subscribes to a topic named after the package and turns on auto-init, and log sends
 * analytics events. Each entry point first checks open(), which returns true.
 */
package com.sdk.game.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.manager.ModuleManager;

import java.util.HashMap;

/**
 * Firebase打点
 */

public class FirebaseManager {

    private static final String TAG = FirebaseManager.class.getSimpleName();

    private static class FirebaseManagerHolder {
        private static final FirebaseManager instance_ = new FirebaseManager();
    }

    public static FirebaseManager getInstance() {
        return FirebaseManagerHolder.instance_;
    }


    public void init(final Context activity) {
        if (!open()) return;

        // The listener runs after init returns; a failed task only logs and leaves the stored
        // token unchanged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    try {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "GetInstanceId failed: ", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        ToolManager.getInstance().setFirebaseToken(token);
                        Log.e(TAG, "token received");
                        report();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

        // The topic is the package name, so every install of this app joins the same topic; the
        // result is only logged.
        FirebaseMessaging.getInstance().subscribeToTopic(activity.getPackageName())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Log.e("aaa", "订阅失败->" + activity.getPackageName());
                        } else {
                            Log.e("aaa", "订阅成功->" + activity.getPackageName());
                        }
                    }
                });

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

    }

    public void report() {
        try {
            if (!open()) return;
            String token = ToolManager.getInstance().getUserInfoModel().getToken();
            String firebaseToken = ToolManager.getInstance().getFirebaseToken();

            // If no user is logged in or either token is empty, nothing is sent, so the call is
            // harmless until all three are ready; a null token throws here and is caught below.
            if (!ModuleManager.getInstance().isLogined() || token.isEmpty() || firebaseToken.isEmpty())
                return;
            HashMap<String, Object> map = new HashMap<>();
            map.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
            map.put("firebase_token", firebaseToken);
            map.put("token", token);
            HttpHelper.post(Api.FIREBASE_TOKEN, map, new ResultCallback<CommonResultBean<String>>() {
                @Override
                public void onSuccess(CommonResultBean<String> response) {
                    Log.e(TAG, "firebase上报成功");
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void log(Activity activity, String eventName) {
        log(activity, eventName, null);
    }

    public void log(Activity activity, String eventName, Bundle param) {
        if (!open()) return;
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, param == null ? new Bundle() : param);
        try {
            Log.e(TAG, "Log name:" + eventName + ",val->" + (param == null ? "" : param.toString()));
        } catch (Exception e) {
        }
    }


    /**
     * Single switch read by init, report and both log methods; returning true keeps all of them
     * active.
     */
    private boolean open() {
        return true;
    }
}
