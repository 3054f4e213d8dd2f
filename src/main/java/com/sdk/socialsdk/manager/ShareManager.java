/*
 * Finds the platform for a share target and lets the listener prepare the object. It then points
 * activity results at that platform and starts the share.
 */
package com.sdk.socialsdk.manager;

import android.app.Activity;

import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnShareListener;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.platform.IPlatform;

public class ShareManager {

    /**
     * target: 57 Facebook. The outcome reaches the listener; an exception from preparing or
     * starting the share goes to the caller.
     */
    public static void share(Activity activity, int target, ShareObj obj, OnShareListener listener) throws Exception {
        IPlatform platform = SocialSdk.getPlatform(activity, target);
        if (platform == null) {
            listener.onFailure(new SocialError(SocialError.CODE_NO_PLATFORM, "no platform for share target " + target));
            return;
        }
        // onStart comes before preparing, so the listener sees the original object; if preparing
        // throws, the caller gets the exception after onStart.
        listener.onStart(target, obj);
        ShareObj prepared = listener.onPrepareInBackground(target, obj);
        // Set only after preparing succeeds, so a failed preparation leaves the previous platform
        // receiving activity results.
        LoginManager.sPlatform = platform;
        platform.initOnShareListener(listener);
        platform.share(activity, target, prepared == null ? obj : prepared);
    }
}
