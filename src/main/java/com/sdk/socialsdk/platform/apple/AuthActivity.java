/*
 * Runs Apple sign-in in a full-screen WebView. startActivity parks the listener in a static field
 * and passes the app id and redirect uri as extras, and onCreate builds the authorize url from
 * those extras. Every navigation goes through takeToken, and the first url starting with the
 * configured login prefix ends the flow with success or failure. Back ends it with cancel. Both
 * paths clear the static listener before answering, so the listener hears one outcome.
 */
package com.sdk.socialsdk.platform.apple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.user.AppleUser;
import com.sdk.socialsdk.utils.CommonUtils;
import com.sdk.socialsdk.widget.DynamicResource;

/**
 * Apple web sign-in. The page posts to the redirect uri; the server then redirects to the login
 * prefix followed by the token, which this screen takes and hands to the listener. Back cancels.
 */
public class AuthActivity extends Activity {

    private static final String EXTRA_APP_ID = "app_id";
    private static final String EXTRA_URL = "url";
    /**
     * The listener cannot travel in the intent; it is answered once and cleared.
     */
    private static OnLoginListener sListener;

    /**
     * Stores the listener before launching, so it is in place when the page redirects. A second
     * call before the first answer replaces the listener that is still waiting.
     */
    public static void startActivity(Activity activity, OnLoginListener listener, String appId, String url) {
        sListener = listener;
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The url is tested in both hooks so that the redirect is caught whichever of them the
        // WebView calls for it. Returning true from the first hook stops that load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return takeToken(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!takeToken(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        setContentView(webView);
        webView.loadUrl("https://appleid.apple.com/auth/authorize?response_type=code%20id_token&response_mode=form_post&scope=name%20email"
                + "&client_id=" + Uri.encode(getIntent().getStringExtra(EXTRA_APP_ID))
                + "&redirect_uri=" + Uri.encode(getIntent().getStringExtra(EXTRA_URL)));
    }

    /**
     * True when url is the redirect with the token (after the login prefix); the sign-in then ends.
     */
    private boolean takeToken(String url) {
        String prefix = SocialSdk.getConfig().getAppleLoginPrefix();
        // With no configured prefix, no url ends the flow, so only back can close the screen.
        if (CommonUtils.isAnyEmpty(prefix, url) || !url.startsWith(prefix)) {
            return false;
        }
        // Example: with prefix P, the url P + "abc%2Edef" gives the token "abc.def". A url equal
        // to the prefix gives an empty token and a failure.
        String token = Uri.decode(url.substring(prefix.length()));
        // The listener is taken and cleared first, so a second matching url from the other hook
        // still finishes the screen but reports nothing.
        OnLoginListener listener = sListener;
        sListener = null;
        if (listener != null) {
            if (CommonUtils.isAnyEmpty(token)) {
                listener.onFailure(new SocialError(DynamicResource.getString(this, "xmsdk_login_error")));
            } else {
                listener.onSuccess(new LoginResult(38, new AppleUser(token), null));
            }
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        OnLoginListener listener = sListener;
        sListener = null;
        if (listener != null) {
            listener.onCancel();
        }
        finish();
    }
}
