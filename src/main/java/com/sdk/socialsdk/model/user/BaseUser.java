package com.sdk.socialsdk.model.user;

/**
 * The user a platform hands back: its id on the platform (if it gives one) and the token the
 * server checks.
 */
public abstract class BaseUser {

    private final String mUserId;
    private final String mToken;

    BaseUser(String userId, String token) {
        this.mUserId = userId;
        this.mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }
}
