/*
 * LoginManager calls onStart before the platform login runs; a missing platform gives onFailure
 * without onStart.
 */
package com.sdk.socialsdk.listener;

import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.model.LoginResult;

public interface OnLoginListener {

    void onStart();

    void onSuccess(LoginResult result);

    void onCancel();

    void onFailure(SocialError error);
}
