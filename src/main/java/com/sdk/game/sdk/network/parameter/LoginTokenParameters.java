/*
 * Carries an earlier issued login token and a maintenance flag for token login. The constructor
 * sets both, and no setter exists.
 */
package com.sdk.game.sdk.network.parameter;

public class LoginTokenParameters {
    private String mLoginToken;
    private  boolean  maintenance;

    public boolean isMaintenance() {
        return maintenance;
    }

    public LoginTokenParameters(String loginToken,boolean maintenance) {
        this.mLoginToken = loginToken;
        this.maintenance = maintenance;
    }

    public String getLoginToken() {
        return mLoginToken;
    }
}
