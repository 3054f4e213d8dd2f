/*
 * Wraps the Facebook SDK for login and link sharing. login registers a callback on the shared
 * LoginManager that turns the SDK token into a LoginResult for the stored listener. shareWeb opens
 * a ShareDialog whose callback answers mOnShareListener. Both callbacks sit on this instance's
 * CallbackManager and fire only once the host passes its onActivityResult to this object. The
 * Creator builds an instance only when the config enables Facebook and the SDK has an application
 * id.
 */
package com.sdk.socialsdk.platform.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.model.SocialSdkConfig;
import com.sdk.socialsdk.model.user.FacebookUser;
import com.sdk.socialsdk.platform.AbsPlatform;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.platform.PlatformCreator;
import com.sdk.socialsdk.utils.CommonUtils;

import java.util.Collections;

/**
 * Facebook login (target 36) and link share (target 57). Both answer through the CallbackManager,
 * so the host activity has to forward onActivityResult.
 */
public class FacebookPlatform extends AbsPlatform {

    public final static String TAG = FacebookPlatform.class.getSimpleName();
    /**
     * Set by each login call. The callback reads this field when the answer arrives, so the most
     * recent listener gets it.
     */
    OnLoginListener mOnLoginListener;

    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    FacebookPlatform(Context context, String appId, String appName) {
        super(context, appId, appName);
    }

    @Override
    public void login(Activity activity, OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
        com.facebook.login.LoginManager manager = com.facebook.login.LoginManager.getInstance();
        // The callback is registered again on every login, on the singleton LoginManager, and tied
        // to this instance's CallbackManager.
        manager.registerCallback(mCallbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {
                AccessToken token = result.getAccessToken();
                if (mOnLoginListener != null) {
                    // The result is tagged 36 and carries the Facebook user id and the token
                    // string; the third argument is null.
                    mOnLoginListener.onSuccess(new LoginResult(36, new FacebookUser(token.getUserId(), token.getToken()), null));
                }
            }

            @Override
            public void onCancel() {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.w(TAG, "login failed: " + error.getMessage());
                if (mOnLoginListener != null) {
                    // SDK errors become CODE_SDK_ERROR with the SDK's message, which is also
                    // logged.
                    mOnLoginListener.onFailure(new SocialError(SocialError.CODE_SDK_ERROR, error.getMessage()));
                }
            }
        });
        // Logging out first makes each login go through Facebook instead of reusing a session.
        manager.logOut();
        manager.logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is the only path by which the login and share callbacks fire: the CallbackManager
        // hands the result to the callback registered for it.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void shareWeb(int toPlatformType, Activity activity, ShareObj shareObj) {
        // A new dialog is made for each share and registered on the same CallbackManager as login,
        // so one onActivityResult serves both.
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (mOnShareListener != null) {
                    mOnShareListener.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (mOnShareListener != null) {
                    mOnShareListener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.w(TAG, "share failed: " + error.getMessage());
                if (mOnShareListener != null) {
                    mOnShareListener.onFailure(new SocialError(SocialError.CODE_SDK_ERROR, error.getMessage()));
                }
            }
        });
        // Shares a link only: the target url becomes the content url and the summary becomes the
        // quote. No image or title is set.
        dialog.show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareObj.getTargetUrl()))
                .setQuote(shareObj.getSummary())
                .build());
    }

    @Override
    public int getPlatformType() {
        return 22;
    }

    @Override
    public boolean isInstall(Context context) {
        // Reports installed for every context, without checking the device.
        return true;
    }

    @Override
    public void onStart() {

    }

    public static class Creator implements PlatformCreator {
        @Override
        public IPlatform create(Context context, int type) {
            SocialSdkConfig config = SocialSdk.getConfig();
            // Facebook must be switched on in the config and have its app id from the manifest.
            if (config.isFacebook() && !CommonUtils.isAnyEmpty(FacebookSdk.getApplicationId())) {
                // The app id passed on comes from the SDK rather than from SocialSdkConfig, while
                // the app name comes from the config.
                return new FacebookPlatform(context, FacebookSdk.getApplicationId(), config.getAppName());
            } else {
                // Null tells the caller that Facebook is not configured, as PlatformCreator
                // documents.
                return null;
            }
        }
    }

}
