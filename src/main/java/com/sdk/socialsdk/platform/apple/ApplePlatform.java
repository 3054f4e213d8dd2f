/*
 * Implements a login-only platform: login stores the caller's listener and hands it, with the
 * configured app id and url, to AuthActivity, which runs the sign-in from there. The share hooks
 * and lifecycle callbacks are empty, so sharing has no effect. The nested Creator builds an
 * instance from the global SocialSdk config, but only when an Apple id is set; otherwise it
 * returns null.
 */
package com.sdk.socialsdk.platform.apple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.model.SocialSdkConfig;
import com.sdk.socialsdk.model.user.GoogleUser;
import com.sdk.socialsdk.platform.AbsPlatform;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.platform.PlatformCreator;
import com.sdk.socialsdk.utils.CommonUtils;
import com.sdk.socialsdk.widget.DynamicResource;

public class ApplePlatform extends AbsPlatform {

    public final static String TAG = ApplePlatform.class.getSimpleName();
    private Context mContext;
    OnLoginListener mOnLoginListener;


    /**
     * Set once by Creator from the config's Apple url and passed unchanged to AuthActivity on
     * every login.
     */
    private String url;

    ApplePlatform(Context context, String appId, String appName, String url) {
        super(context, appId, appName);
        this.mContext = context;
        this.url = url;
    }


    @Override
    public void login(final Activity activity, final OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
        // The listener goes straight to AuthActivity, so login results reach the caller from
        // there; the stored copy in mOnLoginListener is what loginSuccess reports through.
        AuthActivity.startActivity(activity, onLoginListener, mAppId, url);
    }




    /**
     * Maps a non-null account to a LoginResult tagged 37, holding a GoogleUser built from the
     * account's id, ID token and email. A null account is reported as a failure carrying the
     * localized xmsdk_login_error string. Both outcomes are dropped when no listener has been
     * stored.
     */
    private void loginSuccess(GoogleSignInAccount account) {
        if (account != null) {
            if (mOnLoginListener != null) {
                mOnLoginListener.onSuccess(new LoginResult(37,
                        new GoogleUser(account.getId(), account.getIdToken(), account.getEmail()),
                        null));
            }
        } else {
            if (mOnLoginListener != null) {
                mOnLoginListener.onFailure(new SocialError(DynamicResource.getString(mContext, "xmsdk_login_error")));
            }

        }

    }

    @Override
    public void share(Activity activity, int shareTarget, ShareObj shareObj) {
        super.share(activity, shareTarget, shareObj);
    }




    @Override
    protected void shareText(int toPlatformType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareOpenApp(int toPlatformType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareImage(int toPlatformType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareMusic(int toPlatformType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareVideo(int toPlatformType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareWeb(int toPlatformType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareApp(int toPlatformType, Activity activity, ShareObj shareObj) {

    }

    @Override
    public int getPlatformType() {
        // Fixed type code 22; GooglePlatform and NaverPlatform return the same value.
        return 22;
    }

    @Override
    public boolean isInstall(Context context) {
        // Returns true for any context without inspecting it.
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart() {


    }

    public static class Creator implements PlatformCreator {
        @Override
        public IPlatform create(Context context, int type) {
            SocialSdkConfig config = SocialSdk.getConfig();
            // Only the Apple id is checked; the app name and url are passed on without a check.
            if (!CommonUtils.isAnyEmpty(config.getAppleId())) {
                return new ApplePlatform(context, config.getAppleId(), config.getAppName(),config.getAppleUrl());
            } else {
                // No Apple id in the config means no platform instance at all.
                return null;
            }

        }
    }

}
