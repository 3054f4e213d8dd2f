package com.sdk.socialsdk.listener;

import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.model.ShareObj;

public interface OnShareListener {

    /**
     * Runs on a worker thread before the share. A non-null return replaces the object shared.
     */
    ShareObj onPrepareInBackground(int shareTarget, ShareObj obj) throws Exception;

    void onStart(int shareTarget, ShareObj obj);

    void onSuccess();

    void onFailure(SocialError error);

    void onCancel();
}
