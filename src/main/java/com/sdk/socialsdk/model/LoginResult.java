package com.sdk.socialsdk.model;

import com.sdk.socialsdk.model.user.BaseUser;

public class LoginResult {

    private final int mTarget;
    private final BaseUser mBaseUser;
    private final String mMsg;

    /**
     * target is the login target (36 Facebook, 37 Google, 38 Apple, 39 Naver); msg may be null.
     */
    public LoginResult(int target, BaseUser baseUser, String msg) {
        this.mTarget = target;
        this.mBaseUser = baseUser;
        this.mMsg = msg;
    }

    public int getTarget() {
        return mTarget;
    }

    public BaseUser getBaseUser() {
        return mBaseUser;
    }

    public String getMsg() {
        return mMsg;
    }
}
