package com.sdk.game.network;

import android.content.Context;

import com.sdk.game.helper.HardwareWrapper;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.manager.ModuleManager;

import java.util.HashMap;

/**
 * Posts report batches (a JSON text) to a full URL, with HttpHelper's answer format and threading,
 * and fills the parameters every report carries.
 */
public class HttpReportHelper {

    /**
     * The answer's body reaches onSuccess as text.
     */
    public static void post(String url, String json, final ResultCallback<String> callback) {
        HttpHelper.postJson(url, json, new ResultCallback<CommonResultBean<String>>() {
            @Override
            public void onSuccess(CommonResultBean<String> response) {
                callback.onSuccess(response.getBody());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public static HashMap<String, Object> addGeneralParameters(Context context, HashMap<String, Object> map) {
        HardwareWrapper hardware = HardwareWrapper.getInstance();
        map.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        map.put("device_id", ToolManager.getInstance().getDeviceId());
        map.put("gaid", ToolManager.getInstance().getGoogleAdid());
        map.put("model", hardware.getDeviceModel());
        map.put("os", "android");
        map.put("os_version", hardware.getAndroidOSVersion());
        map.put("sdk_version", hardware.getAndroidSDKVersion());
        map.put("version_code", hardware.getVersionCode());
        map.put("channel", hardware.getPackageChannel());
        map.put("network", hardware.getNetworkTypeName(context));
        map.put("time", System.currentTimeMillis() / 1000);
        if (ModuleManager.getInstance().isLogined()) {
            map.put("token", ToolManager.getInstance().getUserInfoModel().getToken());
        }
        return map;
    }
}
