/*
 * Static entry point a game calls for SDK setup, login, account, payment, sharing, review and
 * lifecycle events, delegating almost everything to the `ModuleManager` singleton. Most actions
 * check their `Activity` argument on the caller's thread, throwing `ParametersException`, then
 * post the work with `runOnUiThread`. Several actions call `resetLocale` before showing UI in the
 * same task, so the reset happens first. Outcomes are reported as numbered events through
 * `EventPublisher`, or through the receivers registered here.
 */
package com.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.sdk.base.ReviewManager;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.open.exception.ParametersException;
import com.sdk.game.sdk.event.SDKEventReceiver;
import com.sdk.game.sdk.listener.LocationLister;
import com.sdk.game.sdk.listener.UserActiveStateLister;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.ui.FloaterActivity;
import com.sdk.game.util.DynamicResource;
import com.sdk.helper.AppLanguageUtils;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnShareListener;
import com.sdk.socialsdk.manager.LoginManager;
import com.sdk.socialsdk.manager.ShareManager;
import com.sdk.socialsdk.model.ShareObj;

public class SDK {

	private static final String TAG = SDK.class.getSimpleName();

	/**
	 * Passed as the payload of the share result events published by `shareFaceBook`.
	 */
	public enum SHARE_TARGET {
		FaceBook
	}

	/**
	 * Registration and removal go straight to the `ModuleManager` singleton on the caller's
	 * thread.
	 */
	public static void registerSDKEventReceiver(SDKEventReceiver receiver) {
		ModuleManager.getInstance().registerSDKEventReceiver(receiver);
	}

	public static void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		ModuleManager.getInstance().unregisterSDKEventReceiver(receiver);
	}

	/**
	 * The null check happens before `ModuleManager` is reached, so a null context never gets that
	 * far.
	 */
	public static void applicationOnCreate(Context context) throws ParametersException {
		if (context == null) {
			throw new ParametersException("context is null!");
		}
		ModuleManager.getInstance().applicationOnCreate(context);
	}

	/**
	 * Static check on `ModuleManager`; it does not fetch the singleton.
	 */
	public static boolean isInitialized() {
		return ModuleManager.isInitialized();
	}

	/**
	 * The null check throws on the caller's thread; initialization itself may run later if the
	 * caller is not on the UI thread.
	 */
	public static void init(final Activity activity) throws ParametersException {
		Log.d(TAG, "#* II: initialize");
		if (activity == null) {
			throw new ParametersException("activity is null!");
		}
		// initialize and resetLocale run in one UI-thread task, in that order.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ModuleManager.getInstance().initialize(activity);
				ModuleManager.getInstance().resetLocale(activity);
			}
		});
	}

	/**
	 * Both arguments are checked before anything is posted, so neither the activity nor the args
	 * can be null inside the UI task.
	 */
	public static void submitExtraData(final Activity activity, final ExtraDataParameters args)
			throws ParametersException {
		if (activity == null) {
			throw new ParametersException("activity is null！");
		}
		if (args == null) {
			throw new ParametersException("args is null！");
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ModuleManager.getInstance().submitExtraData(activity, args);
			}

		});
	}

	/**
	 * The activity is validated here; the login flow runs inside the UI-thread task.
	 */
	public static void login(final Activity activity) throws ParametersException {
		if (activity == null) {
			throw new ParametersException("activity is null!");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().login(activity);

			}
		});
	}

	/**
	 * No null guard, unlike `login`: the activity is dereferenced directly. `resetLocale` runs
	 * first in the same task, before the account screen is shown.
	 */
	public static void showHistoryAccount(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().resetLocale(activity);
				ModuleManager.getInstance().showHistoryAccount(activity);
			}
		});
	}

	/**
	 * `country` is captured by the anonymous `Runnable` and so must be effectively final.
	 */
	public static void setRegion(final Activity activity, String country) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().setRegion(activity, country);
			}
		});
	}

	public static void getUserActiveState(final Activity activity, final UserActiveStateLister userActiveStateLister) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().getUserActiveState(activity, userActiveStateLister);
			}
		});
	}

	/**
	 * Calls a static `ModuleManager.getLocation` rather than going through the singleton instance.
	 */
	public static void getLocation(final Activity activity, final LocationLister locationLister) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getLocation(activity, locationLister);
			}
		});
	}

	/**
	 * Delegates to `ModuleManager.logout` with fixed flags `false` and `true`.
	 */
	public static void logout(final Activity activity) throws ParametersException {
		if (activity == null) {
			throw new ParametersException("activity is null!");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().logout(activity, false, true);
			}
		});
	}

	public static void switchAccount(final Activity activity) throws ParametersException {
		if (activity == null) {
			throw new ParametersException("activity is null!");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().resetLocale(activity);
				ModuleManager.getInstance().switchAccount(activity);
			}
		});
	}

	/**
	 * The language change runs on the UI thread through `AppLanguageUtils`, with its third
	 * argument fixed to `true`.
	 */
	public static void changeLanguage(Activity activity,String languageName) throws ParametersException {
		if (activity == null) {
			throw new ParametersException("activity is null!");
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppLanguageUtils.changeAppLanguage(activity, languageName,true);
			}
		});
	}

	/**
	 * Reads the language from `ToolManager`'s config model synchronously; the activity is only
	 * null-checked.
	 */
	public static String getLanguage(Activity activity) throws ParametersException {
		if (activity == null) {
			throw new ParametersException("activity is null!");
		}
		return ToolManager.getInstance().getConfigModel().getLanguage();
	}

	/**
	 * In one UI task: resets the locale, opens `FloaterActivity` on the init model's Facebook like
	 * URL with an empty second argument, then publishes event 26. Event 26 is published right
	 * after the start call, without waiting for any result.
	 */
	public static void facebookLike(final Activity activity) throws ParametersException {
		if(activity ==null){
			throw new ParametersException("activity is null!");
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ModuleManager.getInstance().resetLocale(activity);
				FloaterActivity.startActivity(activity,ToolManager.getInstance().getInitModel().getFacebookLikeUrl(),"");
				EventPublisher.instance().publish(26);
			}
		});

	}

	public static void showForum(final Activity activity){
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ModuleManager.getInstance().showForum(activity);
			}
		});
	}
	/**
	 * A new `ReviewManager` is created per call; event 25 is published only from the `onSuccess`
	 * callback.
	 */
	public static void review(final Activity activity){
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new ReviewManager().review(activity, new ReviewManager.ReviewManagerLister() {

					@Override
					public void onSuccess() {
						EventPublisher.instance().publish(25);
					}
				});
			}
		});
	
	}
	/**
	 * Only the activity is null-checked; `parameters` goes to `ModuleManager.pay` unchecked.
	 */
	public static void pay(final Activity activity, final PaymentParameters parameters) throws ParametersException {
		if (activity == null) {
			throw new ParametersException("activity is null!");
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().pay(activity, parameters);
			}
		});
	}

	/**
	 * The locale is reset before teardown, in the same UI task.
	 */
	public static void uninitialize(final Activity activity) throws ParametersException {
		if (activity == null) {
			throw new ParametersException("activity is null！");
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ModuleManager.getInstance().resetLocale(activity);
				ModuleManager.getInstance().uninitialize(activity);
			}
		});
	}



 //****************************Lifecycle*****************************
	public static void onNewIntent(Activity activity, Intent intent) {
		ModuleManager.getInstance().onNewIntent(activity, intent);
	}
	/**
	 * The lifecycle forwarders run on the caller's thread, with no `runOnUiThread` posting.
	 */
	public static void onResume(Activity activity) {
		ModuleManager.getInstance().onResume(activity);
	}

	public static void onPause(Activity activity) {
		ModuleManager.getInstance().onPause(activity);

	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		ModuleManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	public static void onDestroy(Activity activity) {
		ModuleManager.getInstance().onDestroy(activity);

	}

	/**
	 * These hooks have no effect, but for onActivityResult.
	 */
	public static void onCreate(Activity activity, Bundle savedInstanceState) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}
	public static void onStop(Activity activity) {
	}

	/**
	 * This is the only no-op-style hook with a body.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Hands a sign-in or share result to the social platform that started it.
		LoginManager.onActivityResult(activity, requestCode, resultCode, data);
	}

	public static void onBackPressed(Activity activity) {
	}

	/**
	 * Always returns `false`, so the SDK never reports a key as consumed.
	 */
	public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
		return false;
	}


	/**
	 * `showAssistor` and `hideAssistor` share `setAssistorVisible`, which posts the change to the
	 * UI thread.
	 */
	public static void showAssistor(Activity activity) {
		setAssistorVisible(activity, true);
	}

	public static void hideAssistor(Activity activity) {
		setAssistorVisible(activity, false);
	}

	/**
	 * Read on the caller's thread from the `ModuleManager` singleton.
	 */
	public static int  channelId(){
		return ModuleManager.getInstance().getChannelId();
	}

	/**
	 * Uninitialized or logged-out sessions count as guests. For example, before `init` completes
	 * this returns `true` without touching `ToolManager`.
	 */
	public static boolean isGuest(){
		if(ModuleManager.isInitialized() && ModuleManager.getInstance().isLogined()){
			return  ToolManager.getInstance().getUserInfoModel().isGuest();
		}
		return true;
	}

	public static void  guestBind(Activity activity){
		// Does nothing unless initialized and logged in; resetLocale runs for every logged-in user,
		// the bind only for guests. Runs on the caller's thread.
		if(ModuleManager.isInitialized() && ModuleManager.getInstance().isLogined()) {
			ModuleManager.getInstance().resetLocale(activity);
			// Initialization and login were just confirmed, so `isGuest` here reduces to the user
			// info model's guest flag.
			if(isGuest()) {
				ModuleManager.getInstance().guestBind(activity);
			}
		}
	}

	/**
	 * Runs on the caller's thread with no initialization check; the URL comes from `ToolManager`'s
	 * init model.
	 */
	public static void  showCustomer(Activity activity){
		ModuleManager.getInstance().toCustomer(activity,ToolManager.getInstance().getInitModel().getCustomerUrl());
	}


	/**
	 * Returns silently if the SDK is not initialized. Title and summary use the same `xmsdk_game`
	 * string resource.
	 */
	public static void shareFaceBook(Activity context,String shareUrl){
		if(!isInitialized()) return;
		try
		{
			ShareObj shareObj =new ShareObj(ShareObj.SHARE_TYPE_WEB);
			shareObj.setTitle(DynamicResource.getString(context,"xmsdk_game"));
			shareObj.setSummary(DynamicResource.getString(context,"xmsdk_game"));
			shareObj.setTargetUrl(shareUrl);
			// Results arrive as events 19 (success), 20 (failure) and 21 (cancel), each carrying
			// `SHARE_TARGET.FaceBook` and an empty message.
			ShareManager.share(context, 57, shareObj, new OnShareListener()
			{
				public ShareObj onPrepareInBackground(int shareTarget, ShareObj obj)
						throws Exception
				{
					return null;
				}

				public void onStart(int shareTarget, ShareObj obj) {

				}

				public void onSuccess() {
					EventPublisher.instance().publish(19, SHARE_TARGET.FaceBook, "");
				}

				public void onFailure(SocialError error)
				{
					EventPublisher.instance().publish(20, SHARE_TARGET.FaceBook, "");
				}

				public void onCancel() {
					EventPublisher.instance().publish(21, SHARE_TARGET.FaceBook, "");
				}
			});
		}
		catch (Exception e)
		{
			// A synchronous exception while building or starting the share is also reported as
			// event 20, but with the exception's localized message in place of the empty string.
			EventPublisher.instance().publish(20, SHARE_TARGET.FaceBook, e.getLocalizedMessage());
		}
	}

	/**
	 * Shares the share URL held in `ToolManager`'s init model.
	 */
	public static void shareFaceBook(Activity context){
		shareFaceBook(context,ToolManager.getInstance().getInitModel().getShareUrl());
	}

	/**
	 * `visible` is captured as final and read inside the UI task to choose between showing and
	 * hiding the assistor.
	 */
	private static void setAssistorVisible(Activity activity, final boolean visible) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(visible){
					ModuleManager.getInstance().showAssistor();
				}else{
					ModuleManager.getInstance().hideAssistor();
				}
			}
		});
	}
}
