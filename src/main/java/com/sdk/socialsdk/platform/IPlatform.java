/*
 * Contract each social platform implements: login and share answer through listeners, the host
 * forwards onActivityResult and onStart, and isInstall and getPlatformType let callers check
 * availability and tell platforms apart.
 */
package com.sdk.socialsdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.listener.OnShareListener;
import com.sdk.socialsdk.model.ShareObj;

public interface IPlatform {

    void login(Activity activity, OnLoginListener onLoginListener);

    void initOnShareListener(OnShareListener onShareListener);

    void share(Activity activity, int shareTarget, ShareObj shareObj);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    int getPlatformType();

    boolean isInstall(Context context);
}
