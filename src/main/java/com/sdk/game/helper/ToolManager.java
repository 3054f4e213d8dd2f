package com.sdk.game.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.ConfigModel;
import com.sdk.game.sdk.model.InitResultModel;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.util.Hardware;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Holds the SDK's shared state: the config read from assets, the server's init answer and the
 * logged-in user. The models are never null; before they are set they are empty.
 */
public class ToolManager {
    private static final String TAG = ToolManager.class.getSimpleName();

    public static final String CONFIG_FILE = "xmsdk_config.json";

    private ConfigModel mConfigModel = new ConfigModel();
    private InitResultModel mInitModel = new InitResultModel();
    private UserModel mUserInfoModel = new UserModel();
    private String mFirebaseToken = "";
    private volatile String mGoogleAdid;

    private static class ToolManagerHolder {
        private static final ToolManager instance_ = new ToolManager();
    }

    public static ToolManager getInstance() {
        return ToolManagerHolder.instance_;
    }

    /**
     * Reads assets/xmsdk_config.json into the config; a missing or broken file leaves it empty.
     */
    public void readConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            ConfigModel config = new Gson().fromJson(reader, ConfigModel.class);
            mConfigModel = config == null ? new ConfigModel() : config;
        } catch (Exception e) {
            Log.e(TAG, "#* EE: read " + CONFIG_FILE, e);
            mConfigModel = new ConfigModel();
        }
    }

    public ConfigModel getConfigModel() {
        return mConfigModel;
    }

    public InitResultModel getInitModel() {
        return mInitModel;
    }

    public void setInitModel(InitResultModel initModel) {
        mInitModel = initModel == null ? new InitResultModel() : initModel;
    }

    public UserModel getUserInfoModel() {
        return mUserInfoModel;
    }

    public void setUserInfoModel(UserModel userInfoModel) {
        mUserInfoModel = userInfoModel == null ? new UserModel() : userInfoModel;
    }

    public boolean isChinese() {
        return "zh".equals(mConfigModel.getLanguage());
    }

    /**
     * The install's id (Hardware.getUUID), the same on every run of this install.
     */
    public String getDeviceId() {
        return Hardware.getUUID(ModuleManager.getApplicationContext());
    }

    public String getFirebaseToken() {
        return mFirebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        mFirebaseToken = firebaseToken == null ? "" : firebaseToken;
    }

    /**
     * The advertising id is fetched once off the main thread; until it arrives, or when Google Play
     * services are absent, this is "".
     */
    public String getGoogleAdid() {
        if (mGoogleAdid == null) {
            mGoogleAdid = "";
            final Context context = ModuleManager.getApplicationContext();
            Thread thread = new Thread(() -> {
                try {
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    mGoogleAdid = id == null ? "" : id;
                } catch (Exception e) {
                    Log.w(TAG, "getGoogleAdid: " + e);
                }
            });
            thread.setDaemon(true);
            thread.start();
        }
        return mGoogleAdid;
    }
}
