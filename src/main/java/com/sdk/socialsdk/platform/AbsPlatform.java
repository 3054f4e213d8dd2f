/*
 * ShareManager sets the listener through initOnShareListener before calling share, so a subclass's
 * share method can report to mOnShareListener. The switch reads only the object's type. A type
 * with no case, or a platform that does not override that type's method, ends with no callback,
 * leaving the listener with onStart and no outcome.
 */
package com.sdk.socialsdk.platform;

import android.app.Activity;
import android.content.Context;

import com.sdk.socialsdk.listener.OnShareListener;
import com.sdk.socialsdk.model.ShareObj;

/**
 * Holds the platform's id and the share listener, and sends a share to the method for the
 * object's type; a platform overrides the types it shares, the others do nothing.
 */
public abstract class AbsPlatform implements IPlatform {

    /**
     * mAppId holds the id the constructor is given; the context passed alongside it is not stored.
     */
    protected String mAppId;
    protected String mAppName;
    /**
     * Null until initOnShareListener runs; LoginManager never sets it, so a platform used only for
     * login has none.
     */
    protected OnShareListener mOnShareListener;

    public AbsPlatform(Context context, String appId, String appName) {
        this.mAppId = appId;
        this.mAppName = appName;
    }

    @Override
    public void initOnShareListener(OnShareListener onShareListener) {
        mOnShareListener = onShareListener;
    }

    @Override
    public void share(Activity activity, int shareTarget, ShareObj shareObj) {
        // shareTarget is passed through unchanged as toPlatformType, so one platform class can
        // serve more than one target, as Facebook does for 36 and 57.
        switch (shareObj.getType()) {
            case ShareObj.SHARE_TYPE_TEXT:
                shareText(shareTarget, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_OPEN_APP:
                shareOpenApp(shareTarget, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_IMAGE:
                shareImage(shareTarget, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_MUSIC:
                shareMusic(shareTarget, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_VIDEO:
                shareVideo(shareTarget, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_WEB:
                shareWeb(shareTarget, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_APP:
                shareApp(shareTarget, activity, shareObj);
                break;
        }
    }

    /**
     * These default bodies are empty: nothing is shared and no listener method runs.
     */
    protected void shareText(int toPlatformType, Activity activity, ShareObj shareObj) {
    }

    protected void shareOpenApp(int toPlatformType, Activity activity, ShareObj shareObj) {
    }

    protected void shareImage(int toPlatformType, Activity activity, ShareObj shareObj) {
    }

    protected void shareMusic(int toPlatformType, Activity activity, ShareObj shareObj) {
    }

    protected void shareVideo(int toPlatformType, Activity activity, ShareObj shareObj) {
    }

    protected void shareWeb(int toPlatformType, Activity activity, ShareObj shareObj) {
    }

    protected void shareApp(int toPlatformType, Activity activity, ShareObj shareObj) {
    }
}
