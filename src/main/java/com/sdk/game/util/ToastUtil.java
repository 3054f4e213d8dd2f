/*
 * A lazily made singleton holds the last toast, so each show can cancel it before making the next
 * one.
 */
package com.sdk.game.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one on screen.
 */
public class ToastUtil {

    private Toast mToast;

    /**
     * The holder class is loaded on the first getInstance, so the JVM's class-init rules create
     * the instance once, only when it is first needed.
     */
    private static class ToastUtilHolder {
        private static final ToastUtil instance_ = new ToastUtil();
    }

    public static ToastUtil getInstance() {
        return ToastUtilHolder.instance_;
    }

    public void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public void show(Context context, String msg, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context is used whatever context the caller passes in.
        mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        mToast.show();
    }
}
