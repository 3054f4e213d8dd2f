/*
 * Shows an agreement page in a WebView and lets the user go on to account deletion only while an
 * agreement control is ticked. The URL comes from the "url" extra that startActivity sets; without
 * one the activity finishes at once. The confirm image follows the configured language. The back
 * key steps back through the page's history before the activity's own back handling applies.
 */
package com.sdk.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.sdk.game.component.BaseActivity;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil;

public class CancellationAgreementActivity extends BaseActivity {

    private ViewGroup mViewGroup;
    private WebView mWebView;
    private String mUrl;

    public static void startActivity(Activity context, String url) {
        Intent intent = new Intent(context, CancellationAgreementActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private boolean isChinese() {
        // Any language other than "zh" selects the English images.
        return ToolManager.getInstance().getConfigModel().getLanguage().equals("zh");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        // Stops before inflating anything when there is no page to load.
        if (mUrl == null || mUrl.length() == 0) {
            finish();
            return;
        }

        mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(DynamicResource.layout(this, "xmsdk_activity_cancellation_agreement"), null);
        setContentView(mViewGroup);

        mWebView = mViewGroup.findViewById(DynamicResource.id(this, "web"));
        // Transparent, so the layout behind the page shows through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mViewGroup.findViewById(DynamicResource.id(this, "close")).setOnClickListener(v -> finish());

        View agreeIv = mViewGroup.findViewById(DynamicResource.id(this, "agreeBtn"));
        // Starts selected, so the agreement counts as accepted unless the user clears it; each tap
        // toggles it.
        agreeIv.setSelected(true);
        agreeIv.setOnClickListener(v -> agreeIv.setSelected(!agreeIv.isSelected()));

        ImageView btnImage = mViewGroup.findViewById(DynamicResource.id(this, "btnAgree"));
        int drawableId = DynamicResource.drawable(this, isChinese() ? "xmsdk_delete_confirm_btn" : "xmsdk_delete_confirm_btn_en");
        btnImage.setImageDrawable(AppCompatResources.getDrawable(this, drawableId));
        btnImage.setOnClickListener(v -> {
            // When the control is selected, the deletion screen opens and this one finishes;
            // otherwise a toast asks the user to tick it.
            if (agreeIv.isSelected()) {
                DeleteAccountActivity.startActivity(CancellationAgreementActivity.this);
                finish();
            } else {
                ToastUtil.getInstance().show(this, DynamicResource.getString(CancellationAgreementActivity.this, "xmsdk_check_delete_protocol"));
            }
        });

        WebSettings settings = mWebView.getSettings();

        // Caching is off, so the page is fetched again on each load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);

        // Consuming long presses stops the WebView from starting text selection or its context
        // menu.
        mWebView.setOnLongClickListener(v -> true);
        mWebView.setOnKeyListener((v, keyCode, event) -> {
            //Allows going back with the physical back button
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
            // Returning false when there is no history lets the back key fall through to the
            // activity, which then closes.
            return false;
        });
        mWebView.loadUrl(mUrl);
    }
}
