package com.sdk.socialsdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.widget.DynamicResource;

public class LoginManager {

    /**
     * The platform of the latest login or share; activity results go to it.
     */
    static IPlatform sPlatform;

    /**
     * target: 36 Facebook, 37 Google, 38 Apple, 39 Naver. A target with no configured platform
     * fails at once.
     */
    public static void login(Activity activity, int target, OnLoginListener listener) {
        IPlatform platform = SocialSdk.getPlatform(activity, target);
        if (platform == null) {
            listener.onFailure(new SocialError(SocialError.CODE_NO_PLATFORM, DynamicResource.getString(activity, "xmsdk_login_error")));
            return;
        }
        sPlatform = platform;
        listener.onStart();
        platform.login(activity, listener);
    }

    /**
     * The screens that start a login or share call this from their onActivityResult.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (sPlatform != null) {
            sPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }
}
