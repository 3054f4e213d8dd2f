/*
 * Hosts a web payment page in a WebView and turns the page's outcome into SDK events.
 * startActivity stores the page address in the static URL field and passes the PaymentParameters
 * as an intent extra. onCreate builds the WebView, registers the "xmsdk" JavaScript bridge, and
 * loads the address with the configured language appended. The page pulls order and user data
 * through init and ends the session through success, fail or cancel. Each of those publishes a
 * PaymentResponse through EventPublisher, calls ModuleManager.paymentUIFinished and finishes. The
 * back key and the backGame button end the session as a cancel, while links to other sites are
 * handed to outside apps.
 */
package com.sdk.game.sdk.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.sdk.game.component.WebBaseActivity;
import com.sdk.game.event.BaseReceiver;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.LogManager;
import com.sdk.game.helper.ReportManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.PayNotiResult;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.open.response.PaymentResponse;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;
import com.sdk.game.widget.Html5WebView;

import org.json.JSONObject;

/**
 * Activity for one payment session; the outcome leaves through EventPublisher events published in
 * payCancel, paySuccess and payFail, and onActivityResult adds nothing.
 */
public class RechargeActivity extends WebBaseActivity {

    /**
     * Extra key under which startActivity stores the PaymentParameters and onCreate reads them
     * back.
     */
    public static final String BUNDLE_PAYMENT_PARCELABLE = "bundle_payment_parcelable";

    private static final String TAG = RechargeActivity.class.getSimpleName();
    /**
     * Page address shared through a static field rather than the intent, so startActivity must set
     * it before the activity is created; getUrl reads it on every call, so a later startActivity
     * changes it for a live instance too.
     */
    public static String URL = "";

    private static final String INTENT_KEY_TYPE = "type";
    private static final String INTENT_KEY_PARAMS = "params";

    /**
     * Container the WebView is added to at index 0, so the layout's other children in it draw
     * above the page.
     */
    private FrameLayout mFlContent;
    private Html5WebView mWebView;
    private BaseReceiver mLoginReceiver;

    private ViewGroup mViewGroup;
    /**
     * Order and role data read from the intent in onCreate; init and payFail read it directly.
     */
    private PaymentParameters mPaymentParameters;

    /**
     * Asks the page to go back; hidden until the page calls showBack and hidden again after each
     * tap.
     */
    View mBack;

    /**
     * Sets URL first, then starts the activity with the parameters in a bundle; a null context
     * does nothing, and an exception while starting is printed, not thrown.
     */
    public static void startActivity(Context context, String url, PaymentParameters parameters) {
        if (context != null) {
            try {
                URL = url;
                Bundle bundle = new Bundle();
                bundle.putParcelable(RechargeActivity.BUNDLE_PAYMENT_PARCELABLE, parameters);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, RechargeActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes before any view or WebView exists when the module is not initialized; onDestroy
        // still runs and calls paymentUIFinished.
        if (!ModuleManager.isInitialized()) {
            finish();
            return;
        }

        // A touch outside the window finishes the activity directly; only onDestroy's
        // paymentUIFinished runs then, with no event published.
        setFinishOnTouchOutside(true);
        // Layout and view ids are looked up by name through DynamicResource.
        mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(DynamicResource.layout(RechargeActivity.this, "xmsdk_activity_re"), null);

        setContentView(mViewGroup);
        mPaymentParameters = getIntent().getParcelableExtra(RechargeActivity.BUNDLE_PAYMENT_PARCELABLE);

        mFlContent = mViewGroup.findViewById(DynamicResource.id(RechargeActivity.this, "flContent"));
        mBack = mViewGroup.findViewById(DynamicResource.id(RechargeActivity.this, "back"));
        mBack.setVisibility(View.GONE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    // Calls the page's own back() function; the try/catch inside the script turns
                    // a missing back() into a console error instead of a thrown script error.
                    mWebView.evaluateJavascript("javascript:try{back()}catch(e){console.error(e)}", null);
                }
                mBack.setVisibility(View.GONE);
            }
        });
        // Leaving through the backGame button counts as a cancel.
        mViewGroup.findViewById(DynamicResource.id(RechargeActivity.this, "backGame")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCancel();
            }
        });

        // Fields start null on a new instance, so each onCreate builds a fresh WebView; checkLogin
        // comes from WebBaseActivity.
        if (mWebView == null) {
            mWebView = new Html5WebView(RechargeActivity.this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlContent.addView(mWebView, 0, params);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            checkLogin(mWebView);
        }
        // initView makes the window fill the screen.
        initView(getResources().getConfiguration());
        mWebView.getSettings().setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes each load fetch the page from the network instead of a cached copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new Html5WebViewClient());
        mWebView.setWebChromeClient(new Html5WebChromeClient());

        // Registered before loadUrl so the first page load already sees window.xmsdk; its methods
        // are how the page reports the result.
        mWebView.addJavascriptInterface(new XmJavascriptInterface(this), "xmsdk");
        // For example, a URL ending in /pay with language "en" loads /pay?lang=en.
        String url = getUrl();
        Log.d(TAG, "#* II url:" + url);
        mWebView.loadUrl(url);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest launch.
        setIntent(intent);
        intent.getData().getQueryParameter("p");
    }

    /**
     * Static URL plus a lang parameter taken from the config; shouldOverrideUrlLoading compares
     * links against this same value.
     */
    private String getUrl() {
        return RechargeActivity.URL + "?lang=" +
                ToolManager.getInstance().getConfigModel().getLanguage();
    }

    /**
     * Sets the window to MATCH_PARENT in both directions; the width-versus-height test tells
     * portrait from landscape.
     */
    private void initView(Configuration configuration) {

        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        if (ScreenUtil.widthPixels(this) < ScreenUtil.heightPixels(this)) {
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(attr);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Each result method already called paymentUIFinished before finish, so on those paths it
        // runs a second time here.
        ModuleManager.getInstance().paymentUIFinished();
        if (mProgress != null) {
            mProgress.stopAnimation();
            mProgress.dismiss();
        }
        if (mWebView != null) {
            mWebView.stopLoading();
            // A blank page replaces the payment page before history is cleared and the view
            // destroyed; nulling the field makes the back button's null check skip it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Created by showLoading and dismissed by hideLoading or onDestroy; each showLoading makes a
     * new dialog and keeps only the latest reference.
     */
    LoadingProgress2 mProgress;


    /**
     * Decides which navigations stay in the WebView and answers SSL errors with a dialog.
     */
    private class Html5WebViewClient extends WebViewClient {

        /**
         * Package named by the last intent: link, kept so the catch block can open its store page;
         * reset to null for every other link.
         */
        String packageName;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "#* onPageFinished II url:" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.d(TAG, "#* II url:" + url);
            if (!TextUtils.isEmpty(url)) {
                // Lower-cased only for the scheme checks; the original url is what gets loaded or
                // parsed.
                final String lowerUrl = url.toLowerCase();
                // Pages of the payment page's own site load here; other sites go to the system browser.
                if ((lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) && isPageHost(url, getUrl())) {
                    view.loadUrl(url);
                    return true;
                } else {
                    try {
                        packageName = null;
                        // For intent: links, the component and selector are cleared and the
                        // browsable category added, so the parsed intent only reaches activities
                        // that accept browsable links.
                        if (lowerUrl.startsWith("intent://")) {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            packageName = intent.getPackage();

                            startActivity(intent);
                        } else {
                            // Other schemes, and http or https links to other hosts, go to
                            // whichever app handles ACTION_VIEW.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                        }
                        return true;
                    } catch (Exception e) {
                        // Target app missing: send the user to its store page instead
                        if (packageName != null) {
                            // Tries the market: scheme first and falls back to the store's web
                            // page when no app handles it; without a package, nothing further is
                            // started.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id="
                                                + packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + packageName)));
                            }
                        }

                        e.printStackTrace();
                        // Returns true even on failure, so the WebView never loads a link that
                        // could not be handed off.
                        return true;
                    }
                }

            }


            // Reached only when url is null or empty.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(DynamicResource.string(RechargeActivity.this, "xmsdk_ssl_error"));
                builder.setPositiveButton(DynamicResource.string(RechargeActivity.this, "xmsdk_ssl_error_enter"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton(DynamicResource.string(RechargeActivity.this, "xmsdk_ssl_error_cancel"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.create().show();
            } catch (Exception e) {
                if (handler != null) {
                    handler.cancel();
                }
            }
        }
    }

    /**
     * Logs page titles and replaces JavaScript alert and confirm with native dialogs.
     */
    private class Html5WebChromeClient extends WebChromeClient {
        //获取title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e(TAG, "title:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (!isFinishing()) {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(RechargeActivity.this)
                            .setMessage(message)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.confirm();
                                        }
                                    }).create();
                    // TYPE_APPLICATION keeps the dialog an ordinary window of this activity.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (!isFinishing()) {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(RechargeActivity.this)
                            .setMessage(message)
                            .setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            result.confirm();
                                        }
                                    })
                            .setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            result.cancel();
                                        }
                                    }).create();
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * 取消支付
     */
    private void payCancel() {
        String msg = DynamicResource.getString(RechargeActivity.this, "xmsdk_payment_cancel");
        PaymentResponse response = new PaymentResponse();
        response.setOrderID("");
        EventPublisher.instance().publish(9, response, msg);
        ModuleManager.getInstance().paymentUIFinished();
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //退出,关闭当前页面
            payCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Publishes the cancel before the default back handling finishes the activity.
        payCancel();
        super.onBackPressed();

    }

    /**
     * 支付成功
     */
    private void paySuccess(String orderId, PayNotiResult payNotiResult) {
        String msg = DynamicResource.getString(RechargeActivity.this, "xmsdk_payment_succeed");
        PaymentResponse response = new PaymentResponse();
        response.setOrderID(orderId);
        EventPublisher.instance().publish(8, response, msg);

        ModuleManager.getInstance().paymentUIFinished();
        //打点 (a page that sends no payment data leaves nothing to track)
        if (payNotiResult != null) {
            LogManager.getInstance().purchase(RechargeActivity.this, payNotiResult.getCurrency(), payNotiResult.getAmount(), payNotiResult.getProduct_id());
            //补贴接口日志打印调用方法
            if (payNotiResult.getSev() > 0) {
                LogManager.getInstance().purchaseSev(RechargeActivity.this, payNotiResult.getSev_currency(), payNotiResult.getSev(), payNotiResult.getProduct_id());
            }
            ReportManager.getInstance().reportRechargeSuccessWithM(orderId, payNotiResult.getCurrency(), payNotiResult.getAmount(), payNotiResult.getProduct_id());
        }
        finish();
    }

    /**
     * 支付失败
     */
    private void payFail(int code, String data) {
        ModuleManager.getInstance().queryCacheOrders();
        DynamicResource.getString(RechargeActivity.this, "xmsdk_payment_failed");
        PaymentResponse response = new PaymentResponse();
        response.setOrderID("");
        EventPublisher.instance().publish(10, response, data);
        ReportManager.getInstance().reportRechargeFailWithM("", mPaymentParameters.getOrderNo(), data);
        ModuleManager.getInstance().paymentUIFinished();
        finish();
    }

    /**
     * Bridge object exposed as "xmsdk"; the WebView calls its annotated methods off the main
     * thread, so view changes are posted with runOnUiThread.
     */
    class XmJavascriptInterface {
        private Context context;

        public XmJavascriptInterface(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public boolean success(final String orderId, final String data) {
            Log.e(TAG, "----------pay success");
            try {
                Log.e(TAG, "orderNo=>" + orderId + ", data=>" + data);
                PayNotiResult payNotiResult = new Gson().fromJson(data, PayNotiResult.class);
                paySuccess(orderId, payNotiResult);
            } catch (Exception e) {
                Log.e(TAG, "----------pay success catch");
                Log.e(TAG, e.getLocalizedMessage());

                payFail(1001, e.getLocalizedMessage());
            }
            return true;
        }

        @JavascriptInterface
        public boolean fail(final String msg) {
            Log.e(TAG, "----------pay fail");
            Log.e(TAG, msg);
            payFail(1001, msg);
            return true;
        }

        @JavascriptInterface
        public boolean cancel() {
            Log.e(TAG, "----------pay cancel");
            payCancel();
            return true;
        }

        @JavascriptInterface
        public boolean showBack() {
            Log.e(TAG, "----------showBack");
            RechargeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBack.setVisibility(View.VISIBLE);
                }
            });
            return true;
        }

        @JavascriptInterface
        public boolean showLoading() {
            Log.e(TAG, "----------showLoading");
            RechargeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress = new LoadingProgress2(RechargeActivity.this,
                            DynamicResource.style(RechargeActivity.this, "xmsdk_loading_progress_style"),
                            new LoadingProgress2.LoadingProgressListener() {

                                @Override
                                public void onBackPressed() {
                                }
                            });
                    mProgress.setCancelable(false);
                    mProgress.show();
                    mProgress.startAnimation();
                }
            });

            return true;
        }

        @JavascriptInterface
        public boolean hideLoading() {
            Log.e(TAG, "----------hideLoading");
            RechargeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.stopAnimation();
                        mProgress.dismiss();
                    }
                }
            });
            return true;
        }

        @JavascriptInterface
        public String init() {
            Log.e(TAG, "----------init");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
                jsonObject.put("token", ToolManager.getInstance().getUserInfoModel().getToken());

                jsonObject.put("product_id", mPaymentParameters.getProductId());
                jsonObject.put("extra", mPaymentParameters.getExtend());
                jsonObject.put("trade_sn", mPaymentParameters.getOrderNo());//订单号
                jsonObject.put("server_id", mPaymentParameters.getServerId());//服务器id
                jsonObject.put("server_name", mPaymentParameters.getServerName());//服务器名称
                jsonObject.put("role_id", mPaymentParameters.getRoleId());//角色id
                jsonObject.put("role_name", mPaymentParameters.getRoleName());//角色名称
                jsonObject.put("role_level", mPaymentParameters.getRoleLevel());//角色等级
                return jsonObject.toString();
            } catch (Exception e) {
                return "{}";
            }

        }
    }


}
