package com.sdk.game.component;

import android.content.Intent;
import android.net.Uri;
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

    /** Whether url is on the site (host) of pageUrl, the page the screen opened. */
    protected static boolean isPageHost(String url, String pageUrl) {
        String host = Uri.parse(url).getHost();
        String pageHost = Uri.parse(pageUrl).getHost();
        return host != null && host.equalsIgnoreCase(pageHost);
    }

    /** A web link of pageUrl's site loads in the view; a link to another site opens in the system browser. */
    protected void openWebLink(WebView view, String url, String pageUrl) {
        if (isPageHost(url, pageUrl)) {
            view.loadUrl(url);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
