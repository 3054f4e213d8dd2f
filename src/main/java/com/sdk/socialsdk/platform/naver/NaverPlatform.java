/*
 * Signs users in through the OAuthLogin library and turns its completion callback into
 * OnLoginListener calls; every share hook is empty, so sharing does nothing. The constructor
 * initialises the OAuthLogin instance from getInstance with the id, key and name taken from the
 * config. login logs out any earlier session, then starts the library's login activity. The
 * handler reports success with the access token, or maps the last recorded error code to a cancel
 * or a failure. onActivityResult stays empty because the result arrives through that handler
 * rather than through the host's activity result.
 */
package com.sdk.socialsdk.platform.naver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.model.SocialSdkConfig;
import com.sdk.socialsdk.model.user.GoogleUser;
import com.sdk.socialsdk.model.user.NaverUser;
import com.sdk.socialsdk.platform.AbsPlatform;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.platform.PlatformCreator;
import com.sdk.socialsdk.utils.CommonUtils;
import com.sdk.socialsdk.widget.DynamicResource;

public class NaverPlatform extends AbsPlatform {

    public final static String TAG = NaverPlatform.class.getSimpleName();
    private Context mContext;
    OnLoginListener mOnLoginListener;

    /**
     * Client key and name from the config, handed to OAuthLogin.init together with the app id.
     */
    private String key;
    private String name;
    /**
     * Taken from OAuthLogin.getInstance in the constructor; login and the handler use it for
     * logout, starting the login, the token and the error lookups.
     */
    OAuthLogin mOAuthLoginModule;

    NaverPlatform(Context context, String appId, String appName, String key, String name) {
        super(context, appId, appName);
        this.mContext = context;
        this.key = key;
        this.name = name;

        mOAuthLoginModule = OAuthLogin.getInstance();
        mOAuthLoginModule.init(context, appId, key, name);

    }


    @Override
    public void login(final Activity activity, final OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
        // Logging out first discards any stored session, so each login goes through the login
        // screen and the token reported on success comes from this attempt.
        mOAuthLoginModule.logout(activity);
        mOAuthLoginModule.startOauthLoginActivity(activity, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    // Success yields a LoginResult tagged 39 holding only the access token in a
                    // NaverUser; no id or email is fetched here.
                    if (mOnLoginListener != null)
                        mOnLoginListener.onSuccess(new LoginResult(39,
                                new NaverUser(mOAuthLoginModule.getAccessToken(mContext)), null));
                } else {
                    // The error is read back from the module after the callback, using the code
                    // and description the library recorded for the failed attempt.
                    String errorCode = mOAuthLoginModule.getLastErrorCode(mContext).getCode();
                    String errorDesc = mOAuthLoginModule.getLastErrorDesc(mContext);
                    Log.w(TAG, "failed code=" + errorCode + ", msg=>" + errorDesc);

                    // A user cancel and an uncategorised error both count as cancellation. Every
                    // other code becomes a failure carrying the localized xmsdk_login_error
                    // string.
                    if (errorCode.equals(OAuthErrorCode.CLIENT_USER_CANCEL.getCode()) || errorCode.equals(OAuthErrorCode.ERROR_NO_CATAGORIZED.getCode())) {
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onCancel();
                        }
                    } else {
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onFailure(new SocialError(DynamicResource.getString(mContext, "xmsdk_login_error")));
                        }
                    }
                }
            }
        });




    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void loginSuccess(GoogleSignInAccount account) {
        if (account != null) {
            if (mOnLoginListener != null) {
                mOnLoginListener.onSuccess(new LoginResult(37,
                        new GoogleUser(account.getId(), account.getIdToken(), account.getEmail()),
                        null));
            }
        } else {
            if (mOnLoginListener != null) {
                mOnLoginListener.onFailure(new SocialError("登录出错"));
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

        // Returns 22, the same code as ApplePlatform and GooglePlatform.
        return 22;
    }

    @Override
    public boolean isInstall(Context context) {
        // Returns true for any context without checking for an installed app.
        return true;
    }

    @Override
    public void onStart() {


    }

    public static class Creator implements PlatformCreator {
        @Override
        public IPlatform create(Context context, int type) {
            SocialSdkConfig config = SocialSdk.getConfig();
            // Only the Naver id is checked; the key and name from the config are passed on to init
            // without a check.
            if (!CommonUtils.isAnyEmpty(config.getNaverId())) {
                return new NaverPlatform(context, config.getNaverId(), config.getAppName(), config.getNaverKey(), config.getNaverName());
            } else {
                // Without a Naver id in the config, no instance is created and init is never
                // called.
                return null;
            }

        }
    }

}
