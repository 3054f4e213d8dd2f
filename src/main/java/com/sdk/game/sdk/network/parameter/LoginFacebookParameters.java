/*
 * Bundles a Facebook login token, the user's unique id and a maintenance flag for a login request.
 */
package com.sdk.game.sdk.network.parameter;

public class LoginFacebookParameters {

    private String mLoginToken;//facebook Token
    private String mUserId;//唯一码
    private  boolean  maintenance;

    /**
     * All three values are fixed here. The class has no setters, so other credentials need a new
     * instance.
     */
    public LoginFacebookParameters(String loginToken, String userId,boolean maintenance) {
        this.mLoginToken = loginToken;
        this.mUserId = userId;
        this.maintenance = maintenance;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getLoginToken() {
        return mLoginToken;
    }
}
