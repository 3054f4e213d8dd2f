package com.sdk.socialsdk.model.user;

public class GoogleUser extends BaseUser {

    private final String mAccount;

    /**
     * token is the ID token; account is the Google account's email.
     */
    public GoogleUser(String userId, String token, String account) {
        super(userId, token);
        this.mAccount = account;
    }

    public String getAccount() {
        return mAccount;
    }
}
