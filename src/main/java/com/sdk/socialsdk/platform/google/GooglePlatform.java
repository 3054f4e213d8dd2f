/*
 * Signs users in through the Google Sign-In client and reports the outcome to an OnLoginListener;
 * every share hook is empty, so sharing does nothing. The constructor builds a GoogleSignInClient
 * that asks for email, id, profile and an ID token for the configured app id. login first signs
 * the client out. Once that completes, it stores the listener and starts the sign-in intent on the
 * caller's activity with RC_SIGN_IN. The host has to forward its activity result to
 * onActivityResult, which decodes the account and ends in exactly one of onSuccess, onCancel or
 * onFailure.
 */
package com.sdk.socialsdk.platform.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

public class GooglePlatform extends AbsPlatform {

    public final static String TAG = GooglePlatform.class.getSimpleName();
    private Context mContext;
    /**
     * Set only inside the sign-out callback of login, and read by onActivityResult and
     * loginSuccess; every use checks it for null first.
     */
    OnLoginListener mOnLoginListener;
    /**
     * The request code that login starts the chooser with. onActivityResult ignores results with
     * any other code. It fits in the 16 bits that fragment-based activities allow.
     */
    private int RC_SIGN_IN= 8721;

    GoogleSignInClient mGoogleSignInClient;

    GooglePlatform(Context context, String appId, String appName) {
        super(context, appId, appName);
        this.mContext = context;
        // requestIdToken receives the app id as the server client id, so the account returned
        // after sign-in carries an ID token issued for that id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestProfile()
                .requestIdToken(appId)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public void onStart() {
        GoogleSignIn.getLastSignedInAccount(mContext);
    }

    @Override
    public void login(final Activity activity, final OnLoginListener onLoginListener) {

        // Signing out before each login clears the cached account, so the chooser is shown again
        // instead of the previous account being reused silently.
        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Assigned inside the callback, so mOnLoginListener keeps the previous listener
                // until sign-out has completed.
                mOnLoginListener = onLoginListener;
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });





    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, which lets the host forward every
        // activity result here.
        if (requestCode == RC_SIGN_IN) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException for a failed or cancelled sign-in instead of
                // returning an account, so both cases end in the catch block below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
                loginSuccess(account);
            } catch (ApiException e) {
                // A user backing out of the chooser gets onCancel rather than onFailure, and
                // nothing is logged for it.
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onCancel();
                    }

                    return;
                }
                // Every other status code is logged with its code and message and then reported as
                // a failure.
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                Log.e(TAG, "signInResult:failed message=" + e.getMessage());
                if (mOnLoginListener != null) {
                    mOnLoginListener.onFailure(new SocialError(DynamicResource.getString(mContext, "xmsdk_login_error")));
                }
            }

        }
    }

    /**
     * A non-null account becomes a LoginResult tagged 37 with a GoogleUser of id, ID token and
     * email. A null account gets the same localized xmsdk_login_error failure as the other error
     * paths. Without a stored listener, either outcome is dropped.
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
        // Returns 22, the same code as ApplePlatform and NaverPlatform.
        return 22;
    }

    @Override
    public boolean isInstall(Context context) {
        // Returns true for any context without inspecting it.
        return true;
    }


    public static class Creator implements PlatformCreator {
        @Override
        public IPlatform create(Context context, int type) {
            SocialSdkConfig config = SocialSdk.getConfig();
            // Only the Google app id is required; it is also the value that requestIdToken
            // receives in the constructor.
            if (!CommonUtils.isAnyEmpty(config.getGoogleAppId())) {
                return new GooglePlatform(context, config.getGoogleAppId(), config.getAppName());
            } else {
                // Without a Google app id in the config, no instance is created.
                return null;
            }

        }
    }

}
