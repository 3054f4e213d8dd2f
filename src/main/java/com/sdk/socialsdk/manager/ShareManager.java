package com.sdk.socialsdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnShareListener;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.platform.IPlatform;

public class ShareManager {

    private static final String TAG = ShareManager.class.getSimpleName();

    /**
     * target: 57 Facebook. The listener prepares the object on a worker thread; the share itself
     * starts on the main thread.
     */
    public static void share(final Activity activity, final int target, final ShareObj obj, final OnShareListener listener) {
        final IPlatform platform = SocialSdk.getPlatform(activity, target);
        if (platform == null) {
            listener.onFailure(new SocialError(SocialError.CODE_NO_PLATFORM, "no platform for share target " + target));
            return;
        }
        listener.onStart(target, obj);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareObj prepared;
                try {
                    prepared = listener.onPrepareInBackground(target, obj);
                } catch (final Exception e) {
                    Log.e(TAG, "prepare failed", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(new SocialError(e.getMessage()));
                        }
                    });
                    return;
                }
                final ShareObj shareObj = prepared == null ? obj : prepared;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.sPlatform = platform;
                        platform.initOnShareListener(listener);
                        platform.share(activity, target, shareObj);
                    }
                });
            }
        }).start();
    }
}
