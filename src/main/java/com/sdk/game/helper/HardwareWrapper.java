/*
 * Singleton cache of device and install values, stored as strings in a SparseArray keyed by the
 * int constants below. put and get lock on the instance. Several getters fill their key on a miss
 * by asking the Hardware utility and storing the answer, so later calls skip the lookup. Other
 * keys, such as the UUID, installation id, channels, version code and screen size, have no lookup
 * here and must be put in by other code. For those, getters return a default such as an empty
 * string, 1 or 0 when the value is absent.
 */
package com.sdk.game.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sdk.game.util.Hardware;
import com.sdk.game.util.MiscUtil;
import com.sdk.game.util.Numeric;

public class HardwareWrapper {
    private static final String TAG = HardwareWrapper.class.getSimpleName();

    public static final int DEFAULT_CHANNEL_ID = 1;

    /**
     * Some names share a value, DEVICE_ID with IMEI and SUBSCRIBER_ID with IMSI, so they address
     * the same slot.
     */
    public static final int ANDROID_ID = 1;
    public static final int DEVICE_ID = 2;//没有权限IMEI为空
    public static final int IMEI = 2;
    public static final int SUBSCRIBER_ID = 3;//IMSI
    public static final int IMSI = 3;
    public static final int DEVICE_UUID = 4;
    public static final int INSTALLATION_ID = 5;
    public static final int CHANNEL_PACKAGE_ID = 6;//客户端包的渠道号
    public static final int CHANNEL_FILE_ID = 7;
    public static final int DEVICE_MODEL = 8;
    public static final int DEVICE_PHONE_NUMBER = 9;
    public static final int DEVICE_WIFI_MAC_ADDRESS = 10;
    public static final int DEVICE_BLUE_TOOTH_MAC_ADDRESS = 11;
    public static final int ANDROID_SDK_VERSION = 12;
    public static final int ANDROID_OS_VERSION = 13;
    public static final int VERSION_CODE = 14;
    public static final int WIDTH_PIXELS = 90;
    public static final int HEIGHT_PIXELS = 91;


    private SparseArray<String> ids_;

    private HardwareWrapper() {
        ids_ = new SparseArray<String>();
    }

    private static class HardwareWrapperHolder {
        private static final HardwareWrapper instance_ = new HardwareWrapper();
    }

    public static HardwareWrapper getInstance() {
        return HardwareWrapperHolder.instance_;
    }

    /**
     * Each get and put locks on its own. In the caching getters, the check and the store are
     * separate steps, so two threads may both run a lookup, and the later store stays.
     */
    public void put(int key, String value) {
        synchronized (this) {
            ids_.put(key, value);
        }
    }

    public String get(int key) {
        synchronized (this) {
            return ids_.get(key);
        }
    }

    public String getDeviceUUID() {
        String deviceUUID = get(DEVICE_UUID);
        if (!TextUtils.isEmpty(deviceUUID)) {
            return deviceUUID;
        }
        return "";
    }

    public String getInstallationID() {
        return get(INSTALLATION_ID);
    }

    /**
     * A value such as "12" gives 12; an empty, missing or non-numeric value gives
     * DEFAULT_CHANNEL_ID, which is 1.
     */
    public int getPackageChannel() {
        String channelP = get(CHANNEL_PACKAGE_ID);
        if (!TextUtils.isEmpty(channelP) && MiscUtil.isNumeric(channelP))
            return Integer.valueOf(channelP);

        return DEFAULT_CHANNEL_ID;
    }

    private int getFileChannel() {
        String channelF = get(CHANNEL_FILE_ID);
        if (!TextUtils.isEmpty(channelF) && MiscUtil.isNumeric(channelF))
            return Integer.valueOf(channelF);

        return DEFAULT_CHANNEL_ID;
    }

    public String getDeviceModel() {
        String model = get(DEVICE_MODEL);
        if (TextUtils.isEmpty(model)) {
            model = Hardware.getDeviceModel();
            put(DEVICE_MODEL, model);
        }
        return model;
    }

    /**
     * 需要手机权限PHONE_STATE
     */
    public String getIMEI(Context context) {
        // A null lookup result is stored as null, so the next call looks up again, while the
        // caller gets an empty string.
        String imei = get(DEVICE_ID);
        if (TextUtils.isEmpty(imei)) {
            imei = Hardware.getDeviceId(context);
            put(DEVICE_ID, imei);
        }
        return imei == null ? "" : imei;
    }

    /**
     * Reads only what is already cached under DEVICE_ID, with no lookup and no context needed.
     */
    public String getCacheIMEI() {
        String imei = get(DEVICE_ID);
        if (!TextUtils.isEmpty(imei))
            return imei;
        return "";
    }


    public String getDevicePhoneNumber(Context context) {
        String phoneNumber = get(DEVICE_PHONE_NUMBER);
        // With a null context, the cached value, which may be null, is returned without a lookup.
        if (TextUtils.isEmpty(phoneNumber) && context != null) {
            phoneNumber = Hardware.getPhoneNumber(context);
            put(DEVICE_PHONE_NUMBER, phoneNumber);
        }
        return phoneNumber;
    }

    /**
     * 需要权限ACCESS_WIFI_STATE
     */
    public String getWifiMacAddress(Context context) {
        String mac = get(DEVICE_WIFI_MAC_ADDRESS);
        if (TextUtils.isEmpty(mac) && context != null) {
            mac = Hardware.getWifiMacAddress(context);
            put(DEVICE_WIFI_MAC_ADDRESS, mac);
        }
        return mac;
    }

    public String getNetworkTypeName(Context context) {
        return Hardware.getNetworkTypeName(context);
    }

    /**
     * No lookup happens here: "1" is returned until a version code has been put.
     */
    public String getVersionCode() {
        String versionCode = get(VERSION_CODE);
        if (!TextUtils.isEmpty(versionCode))
            return versionCode;

        return "1";
    }

    public int getAndroidSDKVersion() {
        String sdk = get(ANDROID_SDK_VERSION);
        // Cached as text like the other entries and parsed back on every call, so a cached "30"
        // gives 30.
        if (TextUtils.isEmpty(sdk)) {
            sdk = Hardware.getSDKVersion() + "";
            put(ANDROID_SDK_VERSION, sdk);
        }

        if (!TextUtils.isEmpty(sdk)) {
            return Integer.valueOf(sdk);
        }

        return 0;
    }

    public String getAndroidOSVersion() {
        String os = get(ANDROID_OS_VERSION);
        if (TextUtils.isEmpty(os)) {
            os = Hardware.getOSVersion();
            put(ANDROID_OS_VERSION, os);
        }
        return os;
    }

    public int getWidthPixels() {

        // Screen sizes are stored as strings and converted with a default of 0 when missing.
        return Numeric.convertToNumber(get(WIDTH_PIXELS), 0);
    }

    public int getHeightPixels() {
        return Numeric.convertToNumber(get(HEIGHT_PIXELS), 0);
    }
}
