package com.sdk.socialsdk.platform;

import android.content.Context;

public interface PlatformCreator {

    /**
     * Returns null when the platform is not configured.
     */
    IPlatform create(Context context, int type);
}
