/*
 * Turns internal login results into outgoing SDK events. attach() registers a receiver for the
 * three PostLoginEventKey codes, and every handler records the switch-account flag. Failure and
 * cancel are republished at once as events 5 and 6. Success is cached in fields and deferred: a
 * what=1 message goes through UIHandler, and handleUIMessage then clears the stub's reference and
 * publishes event 4 from those fields. attach() must run before detach(), which dereferences the
 * receiver it created.
 */
package com.sdk.game.sdk.account.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.game.event.BaseReceiver;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.event.SDKEventSubscribe;
import com.sdk.game.sdk.open.response.LoginResponse;

import java.lang.ref.WeakReference;

public class PostLoginProcessing {

    public static final String TAG = PostLoginProcessing.class.getSimpleName();

    private UIHandler mHandler = null;
    private Activity mActivity = null;
    private String mResultDesc = null;
    private boolean mIsSwitchAccount = false;
    private LoginResponse mLoginResponse = null;
    BaseReceiver mLoginReceiver;

    public PostLoginProcessing(Activity activity) {
        mActivity = activity;
        // The no-argument Handler constructor binds to the looper of the current thread, so this
        // object must be built on a looper thread, and event 4 is published on that thread.
        mHandler = new UIHandler(this);
    }

    public void attach() {
        mLoginReceiver = new BaseReceiver() {

            @SDKEventSubscribe(event =PostLoginEventKey.ON_LOGIN_SUCCESS)
            void onLoginSuccess(boolean isSwitchAccount, String message, LoginResponse loginResponse){

                // These fields are cached because publishLoginSuccess runs later, from the handler
                // message, and reads them there.
                mResultDesc = message;
                mLoginResponse = loginResponse;
                mIsSwitchAccount = isSwitchAccount;
                doLoginSuccess(message, loginResponse);

            }

            @SDKEventSubscribe(event =PostLoginEventKey.ON_LOGIN_FAILED)
            void onLoginFailed(boolean isSwitchAccount, String message){
                mIsSwitchAccount = isSwitchAccount;
                // Failure skips the handler and is published immediately with the same switch flag
                // and message it received.
                EventPublisher.instance().publish(5, mIsSwitchAccount, message);
            }

            @SDKEventSubscribe(event = PostLoginEventKey.ON_LOGIN_CANCEL)
            void onLoginCancel(boolean isSwitchAccount, String message){
                mIsSwitchAccount = isSwitchAccount;
                EventPublisher.instance().publish(6, mIsSwitchAccount, message);
            }

        };
    }

    public void detach() {
        mLoginReceiver.detach();
        mLoginReceiver = null;
    }

    public static class PostLoginEventKey {
        public static final int ON_LOGIN_SUCCESS = 10004;
        public static final int ON_LOGIN_FAILED = 10005;
        public static final int ON_LOGIN_CANCEL = 10006;
    }

    private void doLoginSuccess(String message, LoginResponse loginResponse) {
        // The parameters are unused here. Only the message code 1 is sent, and the values
        // published later come from the fields cached in onLoginSuccess.
        mHandler.sendMessage(mHandler.obtainMessage(1));
    }

    private void publishLoginSuccess() {
        // The stub drops its reference to this processor before event 4 goes out.
        PostLoginProcessingStub.getInstance().setPostLoginProcessing(null);
        EventPublisher.instance().publish(4, mLoginResponse, mIsSwitchAccount, mResultDesc);
    }

    private void formalized() {

    }

    private void handleUIMessage(Message msg) {
        Log.d("数据", msg+"-"+msg.what);
        // Only code 1 triggers work. Any other message is logged and ignored.
        if (msg.what == 1) {
            formalized();
            publishLoginSuccess();
        }
    }

    private static class UIHandler extends Handler {
        /**
         * The weak reference lets the processor be collected while a message is still queued. In
         * that case get() returns null and the message is dropped.
         */
        private WeakReference<PostLoginProcessing> mWeakRef = null;

        UIHandler(PostLoginProcessing listener) {
            mWeakRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakRef != null) {
                PostLoginProcessing listener = mWeakRef.get();
                if (listener != null) {
                    listener.handleUIMessage(msg);
                }
            }
        }
    }
}
