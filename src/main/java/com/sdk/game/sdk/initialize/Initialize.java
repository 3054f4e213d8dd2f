/*
 * Starts the SDK from an Activity. It configures the social login SDK and the AppsFlyer, Firebase
 * and report managers, then gathers screen and device details into the shared HardwareWrapper
 * store. The constructor creates the main-looper handler, runs third-party setup, then routes to
 * init on the main thread. init reads display metrics there and hands the remaining device lookups
 * to a new worker thread. That thread sets ModuleManager's state to 2 and sends a completion
 * message back, which handleUIMessage turns into an EventPublisher event.
 */
package com.sdk.game.sdk.initialize;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.AppsFlyerManager;
import com.sdk.game.helper.ChannelHelper;
import com.sdk.game.helper.FirebaseManager;
import com.sdk.game.helper.HardwareWrapper;
import com.sdk.game.helper.LogManager;
import com.sdk.game.helper.ReportManager;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.permissions.IPermissionListener;
import com.sdk.game.sdk.constant.Constants;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.permissions.PermissionsDispatcherHelper;
import com.sdk.game.sdk.permissions.target.NecessaryPermissionsTarget;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.Hardware;
import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.model.SocialSdkConfig;

import java.util.Arrays;

public class Initialize {
	private final static String TAG = Initialize.class.getSimpleName();

	/**
	 * Values of Message.what read by handleUIMessage; a failure message also carries a state in
	 * arg1 and a String in obj.
	 */
	private final static int FLAG_INIT_FAILED = 1;
	private final static int FLAG_INIT_COMPLETE = 2;

	/**
	 * Created in the constructor before either init step, because initFinish sends to it from the
	 * worker thread.
	 */
	private UIHandler mUiHandler = null;

	public Initialize(final Activity activity) {
		HardwareWrapper.getInstance();

		mUiHandler = new UIHandler(this);

		// Third-party SDKs are configured synchronously on the calling thread before initProxy
		// starts the device-info step.
		initThird(activity);
		initProxy(activity);
	}

	/**
	 * On API 19 and up, with self-permission checks available, requests the necessary permissions
	 * and calls initProxy once the dispatcher signals done, granted or denied; in every other case
	 * it calls initProxy at once.
	 */
	private void checkPermissions(final Activity activity) {

		if (ToolManager.getInstance().getConfigModel().debugging())
			Log.d(TAG, "#* II: checkPermissions");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (PermissionsDispatcherHelper.hasCheckSelfPermission()) {
				PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(activity,
						new NecessaryPermissionsTarget(new IPermissionListener() {
							@Override
							public void onPermissionGranted(String... permissions) {
								if (ToolManager.getInstance().getConfigModel().debugging())
									Log.d(TAG, "#* II: Necessary Permissions Granted: " + Arrays.toString(permissions));
							}

							@Override
							public void onPermissionDenied(String... permissions) {
								if (ToolManager.getInstance().getConfigModel().debugging())
									Log.e(TAG, "#* EE: Necessary Permissions Denied: " + Arrays.toString(permissions));
							}

							@Override
							public void onDoneSignal() {
								if (ToolManager.getInstance().getConfigModel().debugging())
									Log.d(TAG, "#* II: CheckPermissions Done: Call init proxy");
								initProxy(activity);
							}
						}));
			} else {
				if (ToolManager.getInstance().getConfigModel().debugging())
					Log.d(TAG, "#* II: don't hasCheckSelfPermission");
				initProxy(activity);
			}
		} else {
			if (ToolManager.getInstance().getConfigModel().debugging())
				Log.d(TAG, "#* II: skip");
			initProxy(activity);
		}
	}

	/**
	 * Keeps init on the main thread: runs it directly when the current thread is the main looper's
	 * thread, otherwise posts it through ModuleManager's UI handler.
	 */
	private void initProxy(final Activity activity) {
		if (ToolManager.getInstance().getConfigModel().debugging())
			Log.d(TAG, "#* II: init proxy");
		if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
			init(activity);
		} else {
			ModuleManager.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					init(activity);
				}
			});
		}
	}

	/**
	 * Display size is read on the main thread, while the channel, model, MAC and OS lookups run on
	 * a new thread, so init returns before they are stored.
	 */
	private void init(final Activity activity) {

		initDisplayInfo(activity);
		Log.e("Firebase1", Hardware.getUUID(activity));
		// 核心初始化部分卸载子线程
		Runnable initTask = new Runnable() {
			@Override
			public void run() {
				HardwareWrapper.getInstance().put(HardwareWrapper.CHANNEL_PACKAGE_ID, ChannelHelper.getChannelFromComment(activity));
				HardwareWrapper.getInstance().put(HardwareWrapper.DEVICE_MODEL, Hardware.getDeviceModel());
				HardwareWrapper.getInstance().put(HardwareWrapper.DEVICE_WIFI_MAC_ADDRESS, Hardware.getWifiMacAddress(activity));
				HardwareWrapper.getInstance().put(HardwareWrapper.ANDROID_SDK_VERSION, "" + Hardware.getSDKVersion());
				HardwareWrapper.getInstance().put(HardwareWrapper.ANDROID_OS_VERSION, Hardware.getOSVersion());

				initFinish(activity);

				if (ToolManager.getInstance().getConfigModel().debugging())
					Log.d(TAG, "#* II: initialize thread finished");
			}
		};

		new Thread(initTask).start();
	}

	/**
	 * Runs on the worker thread; the state is set to 2 before FLAG_INIT_COMPLETE is queued, so it
	 * is already 2 when the main thread publishes success.
	 */
	private void initFinish(Activity activity) {
		ModuleManager.setInitialized(2);
		mUiHandler.sendMessage(mUiHandler.obtainMessage(FLAG_INIT_COMPLETE));
	}

	/**
	 * Facebook is always enabled and Google and Apple take their ids from the config and init
	 * models. Naver is added only when hasNaver() is true, and the finished config goes to
	 * SocialSdk.init.
	 */
	private void initThird(Activity activity) {
		// 第三方SDK初始化
		// 登陆SDK初始化
		SocialSdkConfig mSocialSdkConfig = new SocialSdkConfig(activity)
				.setDebug(ToolManager.getInstance().getConfigModel().debugging());
		// 初始化 Facebook
		mSocialSdkConfig.facebook(true);
		// 初始化 Google
		mSocialSdkConfig.google(ToolManager.getInstance().getConfigModel().getGoogleAppid());
		// 初始化 Apple
		mSocialSdkConfig.apple(ToolManager.getInstance().getConfigModel().getApple().getClientId(), ToolManager.getInstance().getConfigModel().getApple().getRedirectUri(), ToolManager.getInstance().getInitModel().getAppleLoginPrefix());
		// 初始化 naver
		if (ToolManager.getInstance().getConfigModel().hasNaver()) {
			mSocialSdkConfig.naver(ToolManager.getInstance().getConfigModel().getNaver().getClientId(), ToolManager.getInstance().getConfigModel().getNaver().getClientKey(), ToolManager.getInstance().getConfigModel().getNaver().getName());
		}

		SocialSdk.init(activity, mSocialSdkConfig);

		// AppsFlyer初始化
		AppsFlyerManager.getInstance().init(activity);

		// Firebase 初始化
		FirebaseManager.getInstance().init(activity);

		//report
		ReportManager.getInstance().init(activity);
		// reportLaunch follows ReportManager.init, so the launch is reported only after the report
		// manager is set up.
		ReportManager.getInstance().reportLaunch();

		//firstRun
		if (ModuleManager.getInstance().isFirstRun()) {
			AppUtil.setItem(activity, Constants.INSTALL_KEY, false);
			LogManager.getInstance().firstRun(activity);
		}
	}

	/**
	 * Stores width and height in pixels as strings, e.g. 1080 becomes "1080"; an Activity is
	 * measured through its window's default display, other contexts through their resources'
	 * metrics.
	 */
	private void initDisplayInfo(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			HardwareWrapper.getInstance().put(HardwareWrapper.WIDTH_PIXELS, "" + displayMetrics.widthPixels);
			HardwareWrapper.getInstance().put(HardwareWrapper.HEIGHT_PIXELS, "" + displayMetrics.heightPixels);
		} else {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			HardwareWrapper.getInstance().put(HardwareWrapper.WIDTH_PIXELS, "" + displayMetrics.widthPixels);
			HardwareWrapper.getInstance().put(HardwareWrapper.HEIGHT_PIXELS, "" + displayMetrics.heightPixels);
		}
	}

	/**
	 * Static so it keeps no implicit outer reference; bound to the main looper, so handleMessage
	 * runs on the main thread whichever thread sent the message.
	 */
	private static class UIHandler extends Handler {
		private Initialize mOwner = null;

		public UIHandler(Initialize owner) {
			super(Looper.getMainLooper());
			this.mOwner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mOwner != null) {
				mOwner.handleUIMessage(msg);
			}
		}
	}

	/**
	 * A failure publishes event 2 with arg1 and obj and resets ModuleManager's state to 0;
	 * completion publishes event 1 with fixed text; other codes are ignored.
	 */
	private void handleUIMessage(Message msg) {
		switch (msg.what) {
			case FLAG_INIT_FAILED: {
				final int initState = msg.arg1;
				final String message = (String) msg.obj;

				EventPublisher.instance().publish(2, initState, message);
				ModuleManager.setInitialized(0);
			}
			break;
			case FLAG_INIT_COMPLETE: {
				EventPublisher.instance().publish(1, "初始化成功");
			}
			break;
		}
	}
}
