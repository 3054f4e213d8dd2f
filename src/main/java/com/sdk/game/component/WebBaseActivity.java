package com.sdk.game.component;

import android.webkit.WebView;

import com.sdk.game.sdk.manager.ModuleManager;

/**
 * Base of the SDK's web screens, whose pages act for the logged-in user.
 */
public class WebBaseActivity extends BaseActivity {

    /**
     * Closes the screen when no user is logged in; the page gets the user's token from the
     * screen's script interface.
     */
    protected void checkLogin(WebView webView) {
        if (!ModuleManager.getInstance().isLogined()) {
            finish();
        }
    }
}
