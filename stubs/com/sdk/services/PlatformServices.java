/*
 * Stand-in for the outside sign-in and share services behind the social platforms: Google sign-in, Facebook
 * login and its share dialog, Apple's sign-in page and Naver login. None of them can be reached here. Each method
 * answers a platform's pending request with what that service would hand back: the result intent for the screen
 * that was started for a result, the redirect of Apple's page, or the run of Naver's login handler.
 */
package com.sdk.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginPreferenceManager;
import com.sdk.socialsdk.SocialSdk;

import java.util.Collections;
import java.util.HashSet;

public final class PlatformServices {

    /** Google's status for a sign-in the user backed out of. */
    public static final int GOOGLE_CANCELED = GoogleSignInStatusCodes.SIGN_IN_CANCELLED;

    private PlatformServices() {
    }

    /** Google's sign-in screen: signed in as the user (the id token names the user as well). */
    public static Intent googleSignedIn(String userId) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(userId, "g-id-token-" + userId, userId + "@example.com",
                null, null, null, null, 0L, userId, new HashSet<>());
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** Google's sign-in screen: no account, with the status (GOOGLE_CANCELED, or an error with its message). */
    public static Intent googleFailed(int statusCode, String message) {
        return new Intent().putExtra("googleSignInStatus", new Status(statusCode, message));
    }

    /**
     * Facebook's login screen, for the login request it was started with: signed in as the user (code SUCCESS,
     * with a new token), or an error with its message (code ERROR). A cancel hands back no data.
     */
    public static Intent facebookLogin(Intent request, String code, String user, String error) throws Exception {
        Parcelable loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = user == null ? null : new AccessToken("fb-token-" + user + "-" + System.nanoTime(),
                FacebookSdk.getApplicationId(), user, Collections.singleton("public_profile"), null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        // LoginClient.Result has no public constructor: it is built from its parcel form.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(code);
        parcel.writeParcelable(accessToken, 0);
        parcel.writeString(error);
        parcel.writeString(null);
        parcel.writeParcelable(loginRequest, 0);
        parcel.writeInt(-1);
        parcel.writeInt(-1);
        parcel.setDataPosition(0);
        Parcelable.Creator<?> creator = (Parcelable.Creator<?>) Class.forName("com.facebook.login.LoginClient$Result")
                .getField("CREATOR").get(null);
        Parcelable result = (Parcelable) creator.createFromParcel(parcel);
        parcel.recycle();
        return new Intent().putExtra("com.facebook.LoginFragment:Result", result);
    }

    /** Facebook's share dialog, for the request it was started with: shared, cancelled, or an error (message). */
    public static Intent facebookShare(Intent request, boolean canceled, String error) {
        FacebookException failure = canceled ? new FacebookOperationCanceledException()
                : error == null ? null : new FacebookException(error);
        return NativeProtocol.createProtocolResultIntent(request, failure == null ? new Bundle() : null, failure);
    }

    /** Apple's sign-in page redirects to the app's Apple prefix with the token; the screen's page client sees it. */
    public static boolean appleRedirect(Activity authScreen, String token) {
        WebView web = (WebView) ((ViewGroup) authScreen.findViewById(android.R.id.content)).getChildAt(0);
        return web.getWebViewClient().shouldOverrideUrlLoading(web, SocialSdk.getConfig().getAppleLoginPrefix() + token);
    }

    /** Naver's login ends: signed in with the access token (valid for an hour), or failed with the code and text. */
    public static void naver(Context context, String token, OAuthErrorCode error, String errorText) {
        OAuthLoginPreferenceManager prefs = new OAuthLoginPreferenceManager(context);
        if (token != null) {
            prefs.setAccessToken(token);
            prefs.setExpiresAt(System.currentTimeMillis() / 1000 + 3600);
        } else {
            prefs.setLastErrorCode(error);
            prefs.setLastErrorDesc(errorText);
        }
        OAuthLogin.mOAuthLoginHandler.run(token != null);
    }
}
