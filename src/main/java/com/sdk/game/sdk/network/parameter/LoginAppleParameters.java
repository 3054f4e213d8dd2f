/*
 * Carries an Apple identity token and a maintenance flag into a login request. The constructor
 * sets both, and the class has no setters.
 */
package com.sdk.game.sdk.network.parameter;

public class LoginAppleParameters {
    private String mLoginToken;//token
private  boolean  maintenance;

    public boolean isMaintenance() {
        return maintenance;
    }

    public LoginAppleParameters(String identityToken,boolean maintenance) {
        this.mLoginToken = identityToken;
        this.maintenance = maintenance;
    }

    public String getLoginToken() {
        return mLoginToken;
    }
}
