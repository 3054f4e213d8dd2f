package com.sdk.socialsdk;

import android.content.Context;
import android.util.SparseArray;

import com.facebook.FacebookSdk;
import com.sdk.socialsdk.model.SocialSdkConfig;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.platform.PlatformCreator;
import com.sdk.socialsdk.platform.apple.ApplePlatform;
import com.sdk.socialsdk.platform.facebook.FacebookPlatform;
import com.sdk.socialsdk.platform.google.GooglePlatform;
import com.sdk.socialsdk.platform.naver.NaverPlatform;

/**
 * Keeps the config and the platform creators by target: 36 Facebook login, 57 Facebook share,
 * 37 Google, 38 Apple, 39 Naver.
 */
public class SocialSdk {

    private static SocialSdkConfig sConfig;
    private static final SparseArray<PlatformCreator> sCreators = new SparseArray<>();

    public static void init(Context context, SocialSdkConfig config) {
        sConfig = config;
        // The application start normally has Facebook ready; this covers a host that did not.
        if (config.isFacebook() && !FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        sCreators.put(36, new FacebookPlatform.Creator());
        sCreators.put(57, new FacebookPlatform.Creator());
        sCreators.put(37, new GooglePlatform.Creator());
        sCreators.put(38, new ApplePlatform.Creator());
        sCreators.put(39, new NaverPlatform.Creator());
    }

    public static SocialSdkConfig getConfig() {
        return sConfig;
    }

    /**
     * A new platform for the target, or null before init or when the target is not configured.
     */
    public static IPlatform getPlatform(Context context, int target) {
        PlatformCreator creator = sCreators.get(target);
        return creator == null ? null : creator.create(context, target);
    }
}
