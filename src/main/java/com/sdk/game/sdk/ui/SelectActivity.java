/*
 * Shows a web page in an activity where the user picks a payment method for a purchase whose
 * PaymentParameters come in the launching intent. onCreate stops at once unless ModuleManager
 * reports it is initialized. Otherwise it loads a URL built from the init and config models and
 * exposes a bridge named "xmsdk" to the page. The page reads order and role data through init(),
 * then calls gp, pp or mp, which hand the same parameters to PayActivity or RechargeActivity and
 * close this screen. A cancel from the page, a back press or a failed main-frame load all go
 * through payCancel, which publishes the cancellation and tells ModuleManager the payment UI is
 * done.
 */
package com.sdk.game.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sdk.game.component.WebBaseActivity;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.open.response.PaymentResponse;
import com.sdk.game.sdk.ui.pay.PayActivity;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;
import com.sdk.game.widget.Html5WebView;

import org.json.JSONObject;

public class SelectActivity extends WebBaseActivity {

  private static final String TAG = SelectActivity.class.getSimpleName();

  /**
   * Extra key under which startActivity stores the PaymentParameters and onCreate reads them back.
   */
  public static final String BUNDLE_PAYMENT_PARCELABLE = "bundle_payment_parcelable";

  private Html5WebView mWebView;
  private FrameLayout mFlContent;
  private PaymentParameters mPaymentParameters;
  private ViewGroup mViewGroup;

  /**
   * A null context is ignored, and a failure to start the activity is only printed, so the caller
   * gets no signal that the screen did not open.
   */
  public static void startActivity(Context context, PaymentParameters paymentParameters) {
    if (context == null) {
      return;
    }
    try {
      Bundle bundle = new Bundle();
      bundle.putParcelable(BUNDLE_PAYMENT_PARCELABLE, paymentParameters);
      Intent intent = new Intent();
      intent.putExtras(bundle);
      intent.setClass(context, SelectActivity.class);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Finishing here, before any ToolManager model is read, means getUrl and the bridge never run
    // without initialization.
    if (!ModuleManager.isInitialized()) {
      finish();
      return;
    }

    setFinishOnTouchOutside(true);

    // The layout and the view ids below are looked up by name at runtime through DynamicResource,
    // not through generated R constants.
    mViewGroup = (ViewGroup) (LayoutInflater.from(this).inflate(DynamicResource.layout(this, "xmsdk_activity_select"), null));
    setContentView(mViewGroup);
    // This is null if the activity was started without the extra; init() then throws inside its
    // try and returns "{}".
    mPaymentParameters = getIntent().getParcelableExtra(BUNDLE_PAYMENT_PARCELABLE);

    mFlContent = mViewGroup.findViewById(DynamicResource.id(this, "flContent"));

    //webview
    if (mWebView == null) {
      // On a new instance mWebView is still null, so this block builds the view; index 0 places it
      // beneath any other children of flContent.
      mWebView = new Html5WebView(this);
      FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(WebView.LayoutParams.MATCH_PARENT, WebView.LayoutParams.MATCH_PARENT);
      mFlContent.addView(mWebView, 0, webParams);

      mWebView.setBackgroundColor(Color.TRANSPARENT);
      // checkLogin is inherited from WebBaseActivity.
      checkLogin(mWebView);
    }


    initView(getResources().getConfiguration());

    //初始化webview
    mWebView.getSettings().setJavaScriptEnabled(true);// 支持js交互
    // With caching off, each opening fetches the selection page again.
    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    mWebView.setWebViewClient(new Html5WebViewClient());
    mWebView.setWebChromeClient(new Html5WebChromeClient());
    // Page scripts call the annotated methods of XmJavascriptInterface as xmsdk.gp(),
    // xmsdk.pp(url) and so on.
    mWebView.addJavascriptInterface(new XmJavascriptInterface(this), "xmsdk");// 添加js交互接口类
    // The page is loaded only after both clients and the bridge are set, so the first load already
    // uses them.
    mWebView.loadUrl(getUrl());
  }

  @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced; mPaymentParameters was read in onCreate and is not
        // read again here.
        setIntent(intent);
    }
  private String getUrl(){
    // For example, an m_url of <m_url> with language "en" gives "<m_url>?lang=en".
    return ToolManager.getInstance().getInitModel().getM_url() + "?lang="+ToolManager.getInstance().getConfigModel().getLanguage();
  }
  private void initView(Configuration configuration) {

    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // The check tells portrait (narrower than tall) from landscape, but both branches make the
    // window fill the screen in both dimensions.
    if (ScreenUtil.widthPixels(this) < ScreenUtil.heightPixels(this)) { // 竖屏
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    } else {
      //横屏有刘海时可在此调整界面的宽高
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    }
    // Changes to the attributes object apply only once they are set back on the window.
    window.setAttributes(lp);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    if (mWebView != null) {
      // Loading is stopped and a blank document replaces the page before destroy(); the field is
      // then nulled so this block runs only once.
      mWebView.stopLoading();
      mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      mWebView.clearHistory();
      mWebView.destroy();
      mWebView = null;
    }
    super.onDestroy();
  }

  /**
   * Publishes event 9 with an empty order id and the localized cancel text, tells ModuleManager
   * the payment UI is finished, then closes the activity.
   */
  private void payCancel() {
    String message = DynamicResource.getString(this, "xmsdk_payment_cancel");
    PaymentResponse response = new PaymentResponse();
    response.setOrderID("");
    EventPublisher.instance().publish(9, response, message);
    ModuleManager.getInstance().paymentUIFinished();
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the back key-down here, so the superclass's default handling does
    // not run for it.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      payCancel();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    payCancel();
    super.onBackPressed();
  }

  /**
   * WebView calls these methods on its own background thread, so each method that opens another
   * screen posts that work to the UI thread with runOnUiThread.
   */
  class XmJavascriptInterface {

    /**
     * This is the SelectActivity itself, used as the context for starting the next screen.
     */
    private Context context;
    public XmJavascriptInterface(Context context) {
      this.context = context;
    }

    @JavascriptInterface
    public boolean gp() {
      Log.e(TAG,"----------gp");
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The next screen gets the same parameters, and finish() removes this selector, so going
          // back from that screen does not return here.
          PayActivity.startActivity(context, mPaymentParameters);
          finish();
        }
      });

      // The page gets true at once, before the posted launch has run.
      return true;
    }

    @JavascriptInterface
    public boolean pp(final String url) {
      Log.e(TAG,"----------pp:"+url);
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The page-supplied url is passed on to RechargeActivity unchanged.
          RechargeActivity.startActivity(context, url, mPaymentParameters);
          finish();
        }
      });

      return true;
    }

    @JavascriptInterface
    public boolean mp(final String url) {
      Log.e(TAG,"----------mp:"+url);
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // This does the same as pp; only the log text differs.
          RechargeActivity.startActivity(context, url, mPaymentParameters);
          finish();
        }
      });

      return true;
    }

    @JavascriptInterface
    public boolean cancel() {
      Log.e(TAG,"----------pay cancel");
      // This ends the payment in the same way as the back key.
      payCancel();
      return true;
    }

    @JavascriptInterface
    public String init() {
      Log.e(TAG,"----------init");

      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
        jsonObject.put("token", ToolManager.getInstance().getUserInfoModel().getToken());
        jsonObject.put("product_id", mPaymentParameters.getProductId());
        jsonObject.put("extra", mPaymentParameters.getExtend());
        jsonObject.put("trade_sn", mPaymentParameters.getOrderNo());
        jsonObject.put("server_id", mPaymentParameters.getServerId());
        jsonObject.put("server_name", mPaymentParameters.getServerName());
        jsonObject.put("role_id", mPaymentParameters.getRoleId());
        jsonObject.put("role_name", mPaymentParameters.getRoleName());
        jsonObject.put("role_level", mPaymentParameters.getRoleLevel());
        return jsonObject.toString();
      } catch (Exception e) {
        return "{}";
      }
    }
  }

  /**
   * Shows the page's JS alert and confirm calls as native AlertDialogs instead of the WebView's
   * built-in ones.
   */
  private class Html5WebChromeClient extends WebChromeClient {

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
      // Returning true tells WebView the alert is handled here; the page's JsResult is confirmed
      // only when Ok is tapped.
      if (!isFinishing()) {
        try {
          AlertDialog dialog = new AlertDialog.Builder(SelectActivity.this).setMessage(message)
              .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  result.confirm();
                }
              }).create();
          // TYPE_APPLICATION makes the dialog an ordinary application window.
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
          AlertDialog dialog = new AlertDialog.Builder(SelectActivity.this).setMessage(message)
              .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  result.confirm();
                }
              }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // Cancelling the JsResult makes the page's confirm() return false.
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
   * Sends http and https links to openWebLink, and handles load and certificate errors.
   */
  private class Html5WebViewClient extends WebViewClient {


    String packageName;

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      Log.d(TAG, "#* onPageFinished II url:" + url);
    }

    // 本站网页在应用内加载，其他网页交给系统浏览器
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Log.d(TAG, "#* II url:" + url);

      if (!TextUtils.isEmpty(url)
          && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
        openWebLink(view, url, getUrl());
        return true;
      }

      return super.shouldOverrideUrlLoading(view, url);

    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      Log.e("aa", "onReceivedError--------");
      Log.e("aa", error.getDescription().toString());
      // Only the page itself failing ends the payment; a missing image or icon does not.
      if (request.isForMainFrame()) payCancel();
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

      try {
        // Both buttons cancel the handler, so a page with a certificate error is never loaded. If
        // building or showing the dialog throws, the catch cancels it too.
        if (!isFinishing()) {
          // The WebView was built with this activity as its context, so the dialog belongs to the
          // activity.
          AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
          builder.setMessage(DynamicResource.string(SelectActivity.this, "xmsdk_ssl_error"));
          builder.setPositiveButton(DynamicResource.string(SelectActivity.this, "xmsdk_ssl_error_enter"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              handler.cancel();
            }
          });
          builder.setNegativeButton(DynamicResource.string(SelectActivity.this, "xmsdk_ssl_error_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              handler.cancel();
            }
          });
          builder.create().show();
        }
      } catch (Exception e) {
        if (handler != null) {
          handler.cancel();
        }
      }
    }
  }
}
