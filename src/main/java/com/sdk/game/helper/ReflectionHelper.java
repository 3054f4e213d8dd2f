package com.sdk.game.helper;

import android.util.Log;

/**
 * Reflective access to members that may be missing on older platform versions. A failure is
 * logged and gives null.
 */
public class ReflectionHelper {
    private static final String TAG = ReflectionHelper.class.getSimpleName();

    public static Object getConstantValue(Class<?> clazz, String name) {
        try {
            return clazz.getField(name).get(null);
        } catch (Exception e) {
            Log.w(TAG, "getConstantValue " + name + ": " + e);
            return null;
        }
    }

    public static Object invokeInstanceMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args) {
        try {
            return target.getClass().getMethod(name, parameterTypes).invoke(target, args);
        } catch (Exception e) {
            Log.w(TAG, "invokeInstanceMethod " + name + ": " + e);
            return null;
        }
    }
}
