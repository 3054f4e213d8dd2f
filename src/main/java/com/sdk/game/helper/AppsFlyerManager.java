/*
 * Singleton that sets up the AppsFlyer library and sends in-app events to it. init must run first:
 * it keeps the given context and registers a conversion listener whose callbacks only log what
 * they receive. It then initialises the library with the app id from ToolManager's config and
 * starts it. log sends an event, using an empty map when none is given, and logs the outcome
 * reported by the request listener.
 */
package com.sdk.game.helper;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.sdk.game.sdk.manager.ModuleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer打点
 */

public class AppsFlyerManager {

    private static final String TAG = AppsFlyerManager.class.getSimpleName();
    private Context activity;

    private static class AppsFlyerManagerHolder {
        private static final AppsFlyerManager instance_ = new AppsFlyerManager();
    }

    public static AppsFlyerManager getInstance() {
        return AppsFlyerManagerHolder.instance_;
    }


    public void init(final Context activity) {
        this.activity = activity;
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("xmlog_af", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("xmlog_af", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("xmlog_af", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("xmlog_af", "error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(ToolManager.getInstance().getConfigModel().getAppsflyerId(), conversionDataListener, activity);
        // Debug logging is switched on only when the config reports debugging; otherwise the
        // library keeps its own setting.
        if(ToolManager.getInstance().getConfigModel().debugging()) {
            AppsFlyerLib.getInstance().setDebugLog(ToolManager.getInstance().getConfigModel().debugging());
        }

        AppsFlyerLib.getInstance().start(activity);
    }

    public void log(String eventName) {
        log(eventName, null);
    }

    /**
     * Events are sent against ModuleManager's parent activity, not the context kept by init.
     */
    public void log(final String eventName, final Map<String, Object> eventValue) {
        Map<String, Object> eventValues = eventValue;
        // The library always receives a non-null map, while the log lines print an empty value
        // when the caller passed null.
        if (eventValue == null)
            eventValues = new HashMap<>();
        // The listener runs later and captures eventName and the original eventValue, which is why
        // both parameters are final.
        AppsFlyerLib.getInstance().logEvent(ModuleManager.getParentActivity(), eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.e("xmlog_af", "name:" + eventName + ",val->" + (eventValue == null ? "" : eventValue.toString()) + " ===> success");
            }

            @Override
            public void onError(int code, String error) {
                try {
                    Log.e("xmlog_af", "name:" + eventName + ",val->" + (eventValue == null ? "" : eventValue.toString()) + " ===> fail :" + error);
                } catch (Exception e) {
                }
            }
        });

    }

}
