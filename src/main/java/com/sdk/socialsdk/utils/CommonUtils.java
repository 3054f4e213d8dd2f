package com.sdk.socialsdk.utils;

import android.text.TextUtils;

public class CommonUtils {

    /**
     * True when any of the values is null or empty.
     */
    public static boolean isAnyEmpty(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }
}
