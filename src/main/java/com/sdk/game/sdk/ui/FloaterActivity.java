/*
 * Loads the url extra into a WebView placed under a title bar and finishes the activity on the
 * close button, on a page's call to the xmsdk close function, or on Back once the page history is
 * used up.
 */
package com.sdk.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.game.util.DynamicResource;

/**
 * A plain page (customer service, forum, Facebook like, terms, privacy) in a WebView under a title
 * bar with a close button.
 */
public class FloaterActivity extends Activity {

    private static final String TAG = FloaterActivity.class.getSimpleName();
    private static final String INTENT_KEY_URL = "url";
    private static final String INTENT_KEY_TITLE = "title";

    private WebView mWebView;

    /**
     * A null activity starts nothing; url and title travel as extras, and onCreate reads them
     * back, so a missing title reaches setText as null.
     */
    public static void startActivity(Activity activity, String url, String title) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FloaterActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra(INTENT_KEY_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DynamicResource.layout(this, "xmsdk_activity_floater"));
        ((TextView) findViewById(DynamicResource.id(this, "tvTitle"))).setText(getIntent().getStringExtra(INTENT_KEY_TITLE));
        findViewById(DynamicResource.id(this, "btnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The WebView is built in code and added to the flContent frame, filling it; mWebView has
        // to be set here because onBackPressed and onDestroy use it without a null check.
        mWebView = new WebView(this);
        ((FrameLayout) findViewById(DynamicResource.id(this, "flContent"))).addView(mWebView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // Pages close themselves through xmsdk.close().
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void close() {
                finish();
            }
        }, "xmsdk");
        String url = getIntent().getStringExtra(INTENT_KEY_URL);
        Log.d(TAG, "#* II url:" + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and closes the activity only when the WebView has
        // nothing left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown so it is released together
        // with the screen.
        mWebView.destroy();
        super.onDestroy();
    }
}
