package com.sdk.game.sdk.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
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
import android.view.ViewParent;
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

import com.sdk.game.SDK;
import com.sdk.game.component.WebBaseActivity;
import com.sdk.game.event.BaseReceiver;
import com.sdk.game.event.SDKEventSubscribe;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.response.LoginResponse;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;
import com.sdk.game.widget.Html5WebView;

import java.util.HashMap;

import org.json.JSONObject;

public class WebActivity extends WebBaseActivity {
	private static final String TAG = WebActivity.class.getSimpleName();
	private static final String INTENT_KEY_TYPE = "type";
	private static final String INTENT_KEY_PARAMS = "params";
	private Html5WebView mWebView;
	private FrameLayout mFlContent;
	private ViewGroup mViewGroup;
	/**
	 * Login-success subscriber built by attach(); it is kept in a field so detach() can unregister
	 * it and drop the reference.
	 */
	private BaseReceiver mLoginReceiver;
	/**
	 * Resolved in onCreate and kept for shouldOverrideUrlLoading, which hands it to openWebLink as
	 * the page's own site.
	 */
	private String mUrl;

	/**
	 * A null context does nothing. The caller's map, or a new one when null, gets app_id and token
	 * put into it before serialising, so the caller's map is changed. For example, {"level": 3}
	 * becomes JSON text holding level, app_id and token. Any exception along the way is printed
	 * and the activity is not started.
	 */
	public static void startActivity(Context context, String type,
			HashMap<String, Object> params) {
		if (context != null) {
			try {
				Intent intent = new Intent();
				intent.setClass(context, WebActivity.class);
				Bundle bundle = new Bundle();
				if (params == null) {
					params = new HashMap<>();
				}
				params.put("app_id", ToolManager.getInstance().getConfigModel().getAppId());
				params.put("token", ToolManager.getInstance().getUserInfoModel().getToken());
				bundle.putString(INTENT_KEY_PARAMS, new JSONObject(params).toString());
				bundle.putString(INTENT_KEY_TYPE, type);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves at once when the module manager is not initialised; the return keeps the rest of
		// setup from running on a finishing activity.
		if (!ModuleManager.isInitialized()) {
			finish();
			return;
		}
		setFinishOnTouchOutside(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(DynamicResource.layout(this, "xmsdk_activity_experience"), null);
		setContentView(mViewGroup);
		mFlContent = mViewGroup.findViewById(DynamicResource.id(this, "flContent"));
		// The WebView is created in code and inserted at index 0, so views declared in flContent
		// stay drawn above it. The transparent background lets the layout show through.
		if (mWebView == null) {
			mWebView = new Html5WebView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mFlContent.addView(mWebView, 0, params);
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			checkLogin(mWebView);
		}
		initView(getResources().getConfiguration());

		// JavaScript must be on for both the bridge and the getMobileData call in onPageFinished.
		// LOAD_NO_CACHE makes every load go to the network. Clients and the bridge are set before
		// loadUrl so the first page already has them.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存：
		mWebView.setWebViewClient(new Html5WebViewClient());
		mWebView.setWebChromeClient(new Html5WebChromeClient());
		// Pages reach the bridge as window.xmsdk, for example window.xmsdk.close().
		mWebView.addJavascriptInterface(new XmJavascriptInterface(this), "xmsdk");
		mUrl = getUrl();
		if (mUrl.length() == 0) {
			this.finish();
		}
		Log.d(TAG, "#* II url:" + mUrl);

		mWebView.loadUrl(mUrl);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent() calls, including the one in onPageFinished, read the newest
		// extras; the current page is not reloaded here.
		setIntent(intent);
	}

	/**
	 * Looks the intent's type extra up in a type-to-URL table. An unmatched or null type, or any
	 * exception, yields the empty string, which onCreate checks for.
	 */
	private String getUrl() {
		try {
			Intent intent = this.getIntent();
			String type = intent.getStringExtra(INTENT_KEY_TYPE);
			HashMap<String, String> urls = new HashMap<String, String>();

			if (urls.containsKey(type)) {
				return urls.get(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	private void initView(Configuration configuration) {
		// Sizes the window to fill the screen in both portrait and landscape, telling them apart
		// by comparing ScreenUtil width and height.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		if (ScreenUtil.widthPixels(this) < ScreenUtil.heightPixels(this)) {// 竖屏

			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		window.setAttributes(params);
	}

	public static void copyText(Context context, String text) {
		ClipboardManager manager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before the text is placed on the clipboard.
		manager.setText(text.trim());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to SDK.onActivityResult so that flows the SDK starts from this
		// activity get their results.
		SDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a finishing pause tears down; a temporary pause keeps the page attached. The
		// WebView is removed from its parent here so that onDestroy destroys a detached view.
		if (this.isFinishing()) {
			this.detach();
			Html5WebView webView = this.mWebView;
			if (webView != null) {
				ViewParent parent = webView.getParent();
				if (parent != null)
					((ViewGroup) parent).removeView(webView);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.stopLoading();
			// Loading a blank page before destroy() drops the current page and its scripts.
			// Nulling the field afterwards leaves no reference to the destroyed view.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first; only with no history left does the
		// default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * js接口
	 */
	class XmJavascriptInterface {
		private Context context;

		public XmJavascriptInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public boolean copy(String content) {
			WebActivity.copyText(context, content);
			return true;
		}

		@JavascriptInterface
		public boolean share(String content) {
			// Passes the activity rather than the stored context, so the share flow starts from
			// this screen.
			SDK.shareFaceBook(WebActivity.this, content);
			return true;
		}

		@JavascriptInterface
		public void close() {
			WebActivity.this.finish();
		}
	}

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

		/**
		 * Returning true tells the WebView the alert is handled here, and the page's script waits
		 * until Ok confirms the result. No dialog is shown while the activity is finishing.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {
			if (!WebActivity.this.isFinishing()) {
				try {
					AlertDialog dialog = new AlertDialog.Builder(
							WebActivity.this).setMessage(message)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									}).create();
					// TYPE_APPLICATION makes the dialog an ordinary application window tied to
					// this activity.
					dialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_APPLICATION);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		/**
		 * Ok calls confirm() and No calls cancel(), which make the page's confirm() return true
		 * and false.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
								   final JsResult result) {
			if (!WebActivity.this.isFinishing()) {
				try {
					AlertDialog dialog = new AlertDialog.Builder(
							WebActivity.this)
							.setMessage(message)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.cancel();
										}
									}).create();
					dialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_APPLICATION);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	private class Html5WebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				Intent intent = getIntent();
				String params = intent.getStringExtra(INTENT_KEY_PARAMS);
				mWebView.evaluateJavascript("javascript:try{getMobileData(" + params + ")}catch(e){console.error(e)}", null);
			} catch (Exception e) {
				WebActivity.this.finish();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "#* II url:" + url);
			if (!TextUtils.isEmpty(url)) {
				String lowerUrl = url.toLowerCase();
				if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
					// Only the page's own site loads here (and gets the params); other sites open in the browser.
					openWebLink(view, url, mUrl);
					return true;
				} else {
					try {
						if (lowerUrl.startsWith("xmsdk://close")) {
							WebActivity.this.finish();
							return true;
						}
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setMessage(DynamicResource.string(WebActivity.this, "xmsdk_ssl_error"));
				builder.setPositiveButton(DynamicResource.string(WebActivity.this, "xmsdk_ssl_error_enter"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setNegativeButton(DynamicResource.string(WebActivity.this, "xmsdk_ssl_error_cancel"), new DialogInterface.OnClickListener() {
					@Override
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
	 * 接收登录成功消息，页面关闭
	 */
	private void attach() {
		// Drops any earlier receiver first so repeated calls hold only one. The handler tagged
		// with event 4 finishes this activity; its parameters follow that event's payload.
		this.detach();
		this.mLoginReceiver = new BaseReceiver() {
			@SDKEventSubscribe(event = 4)
			void onLoginSuccess(LoginResponse info, boolean switchOnline, boolean autologin, String msg) {
				WebActivity.this.finish();
			}
		};
	}

	/**
	 * 解绑
	 */
	public void detach() {
		// Nulling the field makes later calls do nothing, so onPause can call this whether or not
		// attach ran.
		if (mLoginReceiver != null) {
			mLoginReceiver.detach();
			mLoginReceiver = null;
		}
	}
}
