package com.sdk.socialsdk.listener;

import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.model.ShareObj;

public interface OnShareListener {

    /**
     * Runs before the share starts, on the caller's thread. A non-null return replaces the object
     * shared; an exception ends the share and goes to ShareManager.share's caller.
     */
    ShareObj onPrepareInBackground(int shareTarget, ShareObj obj) throws Exception;

    void onStart(int shareTarget, ShareObj obj);

    void onSuccess();

    void onFailure(SocialError error);

    void onCancel();
}
