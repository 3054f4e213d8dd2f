package com.sdk.socialsdk.model.user;

public class AppleUser extends BaseUser {

    /**
     * token is the one the sign-in redirect carries after the login prefix.
     */
    public AppleUser(String token) {
        super(null, token);
    }
}
